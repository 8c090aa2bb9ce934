package com.inet.tds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringBufferInputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.Socket;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * <p>JDBC Type 4 Driver for Microsoft SQL Server. This driver provides database access and is a pure Java implementation of the TDS Protocol.</p>
 *
 * @see com.inet.tds.TdsConnection
 *
 * This driver registers itself with java.sql.DriverManager on startup.
 *
 */

public class TdsDriver implements Driver, Runnable
{

    /**
     * Registration runs once, at class load. The extra thread runs on this instance, whose host is
     * unset, so run() takes the workstation-name branch. Catching Throwable keeps a failure here
     * from making the class fail to load; the trace is only printed.
     */
    static
    {
        try
        {
            TdsDriver driver = new TdsDriver();
            DriverManager.registerDriver( driver );
            Thread lookup = new Thread( driver );
            lookup.setDaemon( true );
            lookup.start();
        }
        catch( final Throwable e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Only the prefix is checked, so "jdbc:inetdae", "jdbc:inetdae6" and "jdbc:inetdae7a" all
     * match. A null URL throws NullPointerException.
     */
    public boolean acceptsURL( String u ) throws SQLException
    {
        return u.startsWith( "jdbc:inetdae" );
    } // acceptsURL

    /**
     * Attempts to make a database connection to the given URL.
     * The driver checks that it understands the subprotocol specified in the URL.
     */
    public Connection connect( String url, Properties props ) throws SQLException
    {
        try
        {
            // Returning null lets DriverManager try the other registered drivers for a URL this
            // driver does not claim.
            if( !acceptsURL( url ) )
            {
                return null;
            } // if
            try
            {
                // Probe call only. getLogWriter does not exist before JVM 1.2, and the resulting
                // NoSuchMethodError is turned into a readable message.
                DriverManager.getLogWriter();
            } // try
            catch( final NoSuchMethodError e )
            {
                throw new SQLException( "[TDS Driver]i-net OPTA 2000 requires a JVM 1.2 or higher." );
            }
            Properties parsedProps = parseUrl( url, props );

            Object stream;
            String host = parsedProps.getProperty( "host" );
            // A host that starts with '/' or '\' is opened as a read/write file path rather than a
            // socket, and the socket timeout below is not applied to it. parseUrl keeps the
            // leading slashes of a host containing "pipe", so such hosts arrive here.
            if( (host.length() >= 1) && (host.charAt( 0 ) == '/' || host.charAt( 0 ) == '\\') )
            {
                stream = new RandomAccessFile( new File( host ), "rw" );
            } // if
            else
            {
                // The login timeout is in seconds, so 15 becomes 15000 ms. Zero means no limit:
                // the socket is opened on this thread, and setSoTimeout(0) leaves reads without a
                // timeout.
                int timeout = DriverManager.getLoginTimeout() * 1000;
                int port = Integer.parseInt( parsedProps.getProperty( "port" ) );
                if( timeout > 0 )
                {
                    // Use a different copy of TdsDriver since that is where we return
                    // errors.
                    TdsDriver tmpD = new TdsDriver();
                    tmpD.host = host;
                    tmpD.port = port;
                    Thread t = new Thread( tmpD );
                    t.start();
                    // Waits at most timeout ms. The worker sets either connectError or socket. The
                    // error is checked first, so a failure that arrives in time is reported as
                    // itself and not as a timeout.
                    t.join( timeout );
                    synchronized( tmpD )
                    {
                        tmpD.abandoned = tmpD.connectError == null && tmpD.socket == null;
                    } // synchronized
                    if( tmpD.connectError != null )
                    {
                        throw toSqlException( tmpD.connectError );
                    } // if
                    stream = tmpD.socket;
                    // If neither field is set, the worker is still trying. It is interrupted, a
                    // socket it opens later is closed, and a timeout is reported.
                    if( stream == null )
                    {
                        t.interrupt();
                        throw new SQLException( "[TDS Driver]A timeout occured while trying to login. Use DriverManager.setLoginTimeout() to increase the timeout or check your server. The timeout is currently set to " + timeout + " ms." );
                    } // if
                } // if
                else
                {
                    stream = openSocket( host, port );
                } // else
                ((Socket)stream).setSoTimeout( timeout );
            } // else
            TdsConnection connection = new TdsConnection( stream, parsedProps, this );
            return connection;
        } // try
        catch( final Throwable e )
        {
            throw toSqlException( e );
        }
    } // connect

    /**
     * SQLExceptions pass through unchanged. Errors are rethrown, not returned. Anything else is
     * logged to the DriverManager log writer, if one is set, and wrapped in the driver's own
     * SQLException.
     */
    public static SQLException toSqlException( Throwable e )
    {
        if( e instanceof SQLException )
        {
            return (SQLException)e;
        } // if
        else if( e instanceof Error )
        {
            throw (Error)e;
        } // else if
        PrintWriter writer = DriverManager.getLogWriter();
        if( writer != null )
        {
            e.printStackTrace( writer );
        } // if
        return new com.inet.tds.SQLException( e );
    } // toSqlException

    public int getMajorVersion()
    {
        return 4;
    }

    public int getMinorVersion()
    {
        return 10;
    }

    /**
     * Parses "jdbc:inetdae7:dbhost:1433?database=pubs&user=sa". The query entries go into a new
     * Properties that has the caller's properties as defaults, so query values win. Without a
     * query string the entries go into a copy of the caller's properties. Only "url" is written
     * into the caller's object.
     */
    protected Properties parseUrl( final String inputUrl, final Properties props ) throws Throwable
    {
        Properties p = (Properties) props.clone();
        String url = inputUrl;
        props.put( "url", url );

        int querypos = url.indexOf( '?' );
        if( querypos > 0 )
        {
            // Turning '&' into newlines lets Properties.load read each key=value pair as its own
            // line.
            String qstring = url.substring( querypos + 1 ).replace( '&', '\n' );
            StringBufferInputStream sbis = new StringBufferInputStream( qstring );
            p = new Properties( props );
            p.load( sbis );
            url = url.substring( 0, querypos );
        } // if url has restrictions
        StringTokenizer tokenizer = new StringTokenizer( url, ":" );
        // Skips "jdbc". The next token is the subprotocol. A URL with fewer than two
        // colon-separated tokens throws NoSuchElementException.
        tokenizer.nextToken();
        String type = tokenizer.nextToken();
        if( type.startsWith( "inetdae7" ) )
        {
            p.put( "sql7", "true" );
            if( type.length() == 9 )
            {
                // A nine-character form such as "inetdae7a" sets unicode to false only when the
                // ninth character is 'a'. Any other ninth character sets it to true. Plain
                // "inetdae" sets neither sql7 nor unicode.
                p.put( "unicode", type.charAt( 8 ) == 'a' ? "false" : "true" );
            } // if
        } // if inetdae7
        else if( type.equals( "inetdae6" ) )
        {
            p.put( "sql7", "false" );
        }

        String hostName;
        if( tokenizer.hasMoreTokens() )
        {
            hostName = tokenizer.nextToken().trim();
        } // if
        else
        {
            hostName = "LocalHost";
        } // else

        String port;
        if( tokenizer.hasMoreTokens() )
        {
            port = tokenizer.nextToken().trim();
        } // if
        else
        {
            port = "1433";
        } // else

        // "//host:port/database" form: strip the slashes and take the database name
        if( hostName.length() >= 2 && hostName.charAt( 0 ) == '/' && hostName.charAt( 1 ) == '/' )
        {
            // Example: host "//dbhost", port "1433/pubs" gives host "dbhost", port "1433",
            // database "pubs". The form "//dbhost/pubs" without a port gives the same host and
            // database.
            if( hostName.toLowerCase().indexOf( "pipe" ) == -1 )
            {
                hostName = hostName.substring( 2 );
                int index = port.indexOf( '/' );
                if( index >= 0 )
                {
                    p.put( "database", port.substring( index + 1 ) );
                    port = port.substring( 0, index );
                } // if
                index = hostName.indexOf( '/' );
                if( index >= 0 )
                {
                    p.put( "database", hostName.substring( index + 1 ) );
                    hostName = hostName.substring( 0, index );
                } // if
            } // if
        } // if host starts with "//"

        // A host or port already given in the query string or the caller's properties takes
        // precedence over the URL parts.
        if( p.getProperty( "host" ) == null )
        {
            p.put( "host", hostName );
        } // if
        if( p.getProperty( "port" ) == null )
        {
            p.put( "port", port );
        } // if

        // User and password default to empty strings, so later lookups never get null.
        if( p.getProperty( "user" ) == null )
        {
            p.put( "user", "" );
        } // if
        if( p.getProperty( "password" ) == null )
        {
            p.put( "password", "" );
        } // if

        return p;
    } // parseUrl

    public DriverPropertyInfo[] getPropertyInfo( String url, final Properties props ) throws SQLException
    {
        try
        {
            // Values come from the parsed URL merged with props. An entry that is absent gets a
            // null value. Only user and password are marked required.
            DriverPropertyInfo propertiesInfos[] = new DriverPropertyInfo[7];
            Properties parsedUrl = parseUrl( url, props );

            DriverPropertyInfo propInfo = new DriverPropertyInfo( "user", null );
            propInfo.required = true;
            propertiesInfos[0] = propInfo;
            propInfo = new DriverPropertyInfo( "password", null );
            propInfo.required = true;
            propertiesInfos[1] = propInfo;
            propInfo = new DriverPropertyInfo( "host", null );
            propInfo.required = false;
            propertiesInfos[2] = propInfo;
            propInfo = new DriverPropertyInfo( "port", null );
            propInfo.required = false;
            propertiesInfos[3] = propInfo;
            propInfo = new DriverPropertyInfo( "database", null );
            propInfo.required = false;
            propertiesInfos[4] = propInfo;
            propInfo = new DriverPropertyInfo( "language", null );
            propInfo.required = false;
            propertiesInfos[5] = propInfo;
            propInfo = new DriverPropertyInfo( "charset", null );
            propInfo.required = false;
            propertiesInfos[6] = propInfo;

            for( int i = 0; i < propertiesInfos.length; i++ )
            {
                propertiesInfos[i].value = parsedUrl.getProperty( propertiesInfos[i].name );
            } // for all properties returned
            return propertiesInfos;
        } // try
        catch( final Throwable e )
        {
            throw toSqlException( e );
        } // catch
    } // getPropertyInfo

    boolean hasLogWriter()
    {
        if( DriverManager.getLogWriter() == null )
        {
            return false;
        } // if
        return true;
    } // hasLogWriter

    public boolean jdbcCompliant()
    {
        return true;
    }

    /**
     * Retries only on BindException, with no delay. The sixth failure is rethrown: count reaches
     * 5, and 5 > 4. Any other IOException propagates on the first attempt.
     */
    private Socket openSocket( String host, int port ) throws IOException
    {
        Socket s = null, ret;

        int count = 0;
        while( s == null )
        {
            try
            {
                s = new Socket( host, port );
            } // try
            catch( BindException e )
            {
                if( count++ > 4 )
                {
                    throw e;
                } // if
            } // catch
        } // while
        ret = s;
        return ret;
    } // openSocket

    // stack trace of the class initialization, used to detect running inside an applet
    static private Throwable creationTrace = new Throwable();

    /**
     * Written by the worker thread and read by connect() after join().
     */
    Throwable connectError;

    Socket socket;

    private boolean abandoned;

    /**
     * Set only on the per-connect copy. On the registered instance it stays null, which selects
     * run()'s second branch.
     */
    private String host;
    private int port;

    /**
     * Logs only when a DriverManager log writer is set, and flushes each time so output appears at
     * once.
     */
    void logException( Throwable e )
    {
        PrintWriter writer = DriverManager.getLogWriter();
        if( writer != null )
        {
            e.printStackTrace( writer );
            writer.flush();
        } // if
    } // logException

    /**
     * Instance set-up; the driver needs none beyond what its class does when it loads, and a data
     * source overrides it with its own.
     */
    void init() {
    }

    void logMessage( String message )
    {
        PrintWriter writer = DriverManager.getLogWriter();
        if( writer != null )
        {
            writer.println( message );
            writer.flush();
        } // if
    } // logMessage

    /**
     * Runs the connect thread when trying to connect to a remote connection.
     */
    public void run()
    {
        if( host != null )
        {
            try
            {
                Socket s = openSocket( host, port );
                synchronized( this )
                {
                    if( abandoned )
                    {
                        s.close();
                    } // if
                    else
                    {
                        socket = s;
                    } // else
                } // synchronized
            } // try
            catch( Throwable e )
            {
                connectError = e;
            } // catch
        } // if
        else
        {
            // attempt to get workstation name
            try
            {
                ByteArrayOutputStream ba = new ByteArrayOutputStream();
                PrintStream out = new PrintStream( ba );
                // The trace taken at class initialization holds the stack that loaded the driver.
                // A case-sensitive substring match on "applet" anywhere in its text skips the host
                // lookup.
                creationTrace.printStackTrace( out );
                if( ba.toString().indexOf( "applet" ) >= 0 )
                {
                    return;
                } // if
                // Stored statically for all connections. A failed lookup is only printed.
                TdsConnection.workstationName = InetAddress.getLocalHost().getHostName();
            } // try
            catch( Throwable t )
            {
                t.printStackTrace();
            } // catch
        } // else
    }

    /**
     * Either argument may be null. The head of the chain is returned, and setNextException appends
     * to the end of the existing chain.
     */
    static SQLException chainExceptions( SQLException old, SQLException addToChain )
    {
        SQLException t = old;
        if( old == null )
        {
            t = addToChain;
        } // if
        else if( addToChain != null )
        {
            old.setNextException( addToChain );
        } // else if
        return t;
    } // chainExceptions


    public java.util.logging.Logger getParentLogger( ) throws java.sql.SQLFeatureNotSupportedException {
        throw new java.sql.SQLFeatureNotSupportedException("getParentLogger");
    }
}
