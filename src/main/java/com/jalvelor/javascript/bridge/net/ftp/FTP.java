package com.jalvelor.javascript.bridge.net.ftp;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.io.FileSet;
import com.jalvelor.javascript.bridge.io.IFileEntry;

import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.oro.text.GlobCompiler;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * An Ftp agent wrapper for JavaScript. Initially it seems like you would want a
 * Ftp client that returns an Stream object. But because we support unknown sub
 * directories in FTP, returning a stream wouldn't work.
 * <p>
 * Also, It seems best to just have a "send" and "fetch". If we supported
 * different get/put's then in the case of files in subdirectories we'd have to
 * provide different agents also to return the sub-folder tree. This way we
 * handle it all transparently. and we can switch agents if we need to as well.
 * <p>
 * user: examples <code>
 * f = new Ftp(url,username);
 * // connect to the FTP server as the given user
 * f.send(file_path);
 * // sends file(s) identified by the path to the server 
 * returns a boolean with success(true)/fail (false)
 * f.send(File object);
 * // sends File object(s) to server return boolean success(true)/fail(false)
 * f.send(FileSet object);
 * // sends FileSet object(s) to server 
 * returns boolean success(true)/fail(false)
 * // can use wildcard to match files in a directory
 * f.fetch("*");
 * // fetches files from server and returns a fileset object
 * f.fetch("*", "sub_folder");
 * // fetches all files from server and moves them locally to desired sub folder
 * f.cd("/remote_dir");
 * // changes remote directory to provided path
 * f.cd("/");
 * // goto to the top remote path
 * f.lcd("/local/dir");
 * // change local directory, the remote directory
 * f.logout(); 
 * // logs-out of the server  
 * </code>
 * <p>
 * Sample usage:: <code>f = new FTP(host, username, password); //
 * sending files/directories and files f.send("bab_stuff", "*"); // send all
 * files in directory to server root dir. f.cd('/subfolder'); // change working
 * dir f.send("business_files", "*"); // make new subfolder and send business_
 * files to server f.cd("junk1"); f.send(files, "*"); f.send("junk2");
 * </code>
 * 
 * 
 */

public class FTP extends TRMScriptableObject {

  /**
   * Read once when the class loads. Falls back to the JVM temp directory when the property is
   * unset.
   */
  static public final String DEFAULT_LOCAL_PATH = System.getProperty("com.jalvelor.javascript.bridge.ftp.localdir",
      System.getProperty("java.io.tmpdir"));

  protected FTPClient myClient;

  protected java.io.File myLocalPath;

  public void jsConstructor(String url, String username, String password) {
    myLocalPath = new java.io.File(DEFAULT_LOCAL_PATH);

    myClient = new FTPClient();

    // The anonymous login applies only when both are left out; a single one is passed through
    // unchanged.
    if (emptyArg(username) && emptyArg(password)) {
      username = "anonymous";
      password = "ftpuser@mail.example";
    }
    // In build mode nothing connects, and every other script-facing method also returns early.
    if (getBuildMode()) {
      return;
    }
    try {
      myClient.connect(url);
      if (!myClient.login(username, password)) {
        throw new IOException("Login refused for " + username);
      }
      // files go byte for byte; the client's default is ASCII
      myClient.setFileType(FTPClient.BINARY_FILE_TYPE);
    } catch (IOException e) {
      // The connection may never have opened, so errors from the cleanup calls below are ignored.
      _handleException(e, "Could not connect to " + url);
      // we close both the client and the connection:
      try {
        myClient.logout();
      } catch (Exception e1) {
        // intentionally blank.
      }
      try {
        myClient.disconnect();
      } catch (Exception e1) {
        // intentionally blank.
      }
    }
  }

  public void jsFunction_lcd(String path) {
    if (getBuildMode()) {
      return;
    }
    java.io.File tmp = new java.io.File(path);

    if (tmp.isDirectory() && tmp.exists()) {
      this.myLocalPath = tmp;
    } else if (!tmp.exists()) {
      _handleException(new Exception("Not a valid path"), "Changed directory to an invalid path. " + path
          + " does not exist");
    } else if (!tmp.isDirectory()) {
      _handleException(new Exception("Not a directory"), "Changed directory to an invalid path. " + path
          + " is not a directory");
    } else {
      _handleException(new Exception("Not a valid path"), "Could not change to local directory " + path);
    }
  }

  public void jsFunction_cd(String path) {
    if (getBuildMode()) {
      return;
    }
    try {
      // Only I/O errors are reported here; a missing directory makes changeWorkingDirectory return
      // false without throwing.
      myClient.changeWorkingDirectory(path);
    } catch (IOException e) {
      _handleException(e, "Could not change working directory to " + path);
    }
  }

  // get a file or files matching to a local directory
  public Object jsFunction_fetch(String remotepath, String localpath) {
    if (getBuildMode()) {
      return null;
    }
    FileSet retval = (FileSet) fetch(remotepath);

    // A script that omits the argument passes the string "undefined", so the files stay in
    // myLocalPath.
    if ("undefined".equals(localpath)) {
      // this is kind of an illegal state. we won't really be able to trace
      // them in the file system. this will cause headaches with File objects!
      // but should be okay since the user has said not to move them.
      return retval;
    }

    java.io.File f = new java.io.File(localpath);

    // A missing folder is created when several files were fetched.
    if (!f.exists() && retval.jsGet_length() > 1) {
      f.mkdirs();
    }

    Iterator iter = retval.iterator();

    while (iter.hasNext()) {
      try {
        IFileEntry trmFile = (IFileEntry) iter.next();

        // With an existing directory, each file keeps its name inside it. Otherwise every file is
        // moved to that one path.
        if (f.isDirectory()) {
          trmFile.move(new StringBuffer(String.valueOf(f.getPath())).append(java.io.File.separator).append(
              trmFile.getName()).toString(), false);
        } else {
          trmFile.move(f.getPath(), false);
        }
      } catch (IOException e) {
        _handleException(e, "error copying remote ftp file to local dir");
      }
    }

    return retval;
  }

  /**
   * Downloads every remote entry matching remotepath into myLocalPath. Returns the local files as
   * a FileSet, which is empty when nothing matches.
   */
  public Object fetch(String remotepath) {
    if (getBuildMode()) {
      return null;
    }
    FileSet retval = (FileSet) super.newObject("FileSet", new Object[0]);

    try {
      FTPFile[] files = myClient.listFiles(remotepath);

      for (int i = 0; i < files.length; i++) {
        // Skipping these stops directory recursion from revisiting the same or the parent folder.
        if (files[i].getName().equals(".") || files[i].getName().equals("..")) {
          continue;
        }

        // get may move us into a sub directory, so we go back to the
        // original dir after each call.
        String origPath = myClient.printWorkingDirectory();
        // The parent is computed with java.io.File. For example, "out/a.txt" gives "out", while
        // "*" gives null and the directory is left unchanged.
        String parentPath = new java.io.File(remotepath).getParent();

        // Listed names are relative, so the client must sit in the directory that holds them
        // before get runs.
        if (myClient.changeWorkingDirectory(remotepath)) {
          // the remote path is a directory itself.
          parentPath = remotepath;
        } else if (parentPath != null) {
          myClient.changeWorkingDirectory(parentPath);
        }

        retval.addAll(get(files[i]));

        // Only restore when a parent was known; with a null parent the directory was never
        // changed.
        if (parentPath != null) {
          myClient.changeWorkingDirectory(origPath);
        }
      } // for-loop

    } catch (IOException e) {
      _handleException(e, "Could not retrieve file(s).");

      // After an error the connection is closed, so later calls on this object will fail.
      try {
        myClient.logout();
      } catch (IOException e1) {
        // need to do anything here?
      }
      try {
        myClient.disconnect();
      } catch (IOException e1) {
        // need to do anything here?
      }
    }

    return retval;
  }

  /**
   * Mutually recursive with fetch: a directory is fetched with "*" after switching both the local
   * and remote directory into it.
   */
  protected FileSet get(FTPFile remoteFile) throws IOException {
    if (getBuildMode()) {
      return null;
    }
    // we create a new set for each call since each get call
    // is recursive. in the case of a wildcard and several files are retrieved
    // we add the results of the recursion into the set and return the
    // results up to the caller.
    FileSet retval = (FileSet) super.newObject("FileSet", new Object[0]);

    String localfilename = new StringBuffer().append(this.myLocalPath).append(java.io.File.separator).append(
        remoteFile.getName()).toString();

    // A remote name containing ".." or separators could otherwise write outside myLocalPath. Such
    // an entry is reported and yields an empty set.
    if (!isWithinDirectory(this.myLocalPath, new java.io.File(localfilename))) {
      _handleException(new IOException("Invalid remote file name"), "Remote file name " + remoteFile.getName()
          + " resolves outside of local directory " + this.myLocalPath);
      return retval;
    }

    if (remoteFile.isDirectory()) {
      // The nested fetch writes into myLocalPath, so it is swapped to the subfolder and restored
      // afterwards.
      java.io.File bak = this.myLocalPath;

      this.myLocalPath = new java.io.File(localfilename);
      this.myLocalPath.mkdir();

      // if we change directory then we need to back to original to continue.
      myClient.changeWorkingDirectory(remoteFile.getName());

      // the local path now points to the new sub directory, so fetching "*"
      // retrieves the whole remote directory into it.
      FileSet set = (FileSet) this.fetch("*");

      myClient.changeToParentDirectory();
      this.myLocalPath = bak;

      retval.addAll(set);
    } else {
      // The stream is closed in finally even when the retrieval throws.
      FileOutputStream out = new FileOutputStream(localfilename);
      String filename = remoteFile.getName();

      boolean ok;
      try {
        ok = myClient.retrieveFile(filename, out);
      } finally {
        out.close();
      }

      if (!ok) {
        _handleException(new IOException("Transfer refused"), "Could not retrieve remote file " + filename);
        return retval;
      }

      retval.add(localfilename);
    }
    return retval;
  }

  /**
   * The trailing separator stops "/tmp/ftp" from accepting "/tmp/ftpx/a". The base directory
   * itself also fails the check.
   */
  private boolean isWithinDirectory(java.io.File base, java.io.File target) throws IOException {
    String basePath = base.getCanonicalPath();
    if (!basePath.endsWith(java.io.File.separator)) {
      basePath = basePath + java.io.File.separator;
    }
    return target.getCanonicalPath().startsWith(basePath);
  }

  /**
   * uses str, wildcard or file object to send.
   */

  public boolean jsFunction_send(Object localpath, String remotepath) throws IOException {
    // Build mode reports success without sending. Argument types other than the three handled
    // below return false.
    if (getBuildMode()) {
      return true;
    }
    if (localpath instanceof String) {
      return send((String) localpath, remotepath);
    } else if (localpath instanceof com.jalvelor.javascript.bridge.io.File) {
      return send((IFileEntry) localpath, remotepath);
    } else if (localpath instanceof FileSet) {
      return send((FileSet) localpath, remotepath);
    }

    return false;
  }

  public boolean send(String localpath, String remotepath) {
    boolean retval = true;
    try {
      // When true, each file is stored under its own name in the current remote directory.
      boolean undefFlag = "undefined".equals(remotepath);
      String origPath = null;
      java.io.File[] files = (java.io.File[]) null;
      java.io.File f = new java.io.File(localpath);

      // For an absolute path, the last part is used as a wildcard inside its parent. A relative
      // path is matched only against myLocalPath.
      if (f.isAbsolute()) {
        if (f.getParentFile() != null) {
          files = f.getParentFile().listFiles(new WildCardFilter(f.getName()));
        } else {
          files = f.listFiles();
        }
      } else {
        // is it a simple wildcard?
        files = myLocalPath.listFiles(new WildCardFilter(localpath));
      }

      if (files == null) {
        _handleException(new IOException("Not a directory"), "Could not list local files for " + localpath);
        return false;
      }

      // if there are more than one files and we haven't specified a dest dir
      if (files.length > 1 && !undefFlag) {
        // make and chg to new dir to send multifiles there
        origPath = myClient.printWorkingDirectory();
        myClient.makeDirectory(remotepath);
        myClient.changeWorkingDirectory(remotepath);
        undefFlag = true;
      }

      // The &= keeps trying every file, but one failure makes the overall result false.
      for (int i = 0; i < files.length; i++) {
        if (undefFlag) {
          retval &= put(files[i]);
        } else {
          // A single file is stored under the remote name remotepath.
          retval &= put(files[i], remotepath);
        }
      }

      if (origPath != null) {
        myClient.changeWorkingDirectory(origPath);
      }

      return retval;
    } catch (IOException e) {
      _handleException(e, "Could not send file(s).");

      try {
        myClient.logout();
      } catch (IOException e1) {
        // need to do anything here?
      }
      try {
        myClient.disconnect();
      } catch (IOException e1) {
        // need to do anything here?
      }
      return false;
    }
  }

  public boolean send(IFileEntry file, String remotepath) throws IOException {
    // Goes through the String overload, so the path is still treated as a wildcard pattern.
    return (jsFunction_send(file.getPath(), remotepath));
  }

  public boolean send(FileSet set, String remotepath) throws IOException {
    boolean retval = true;
    Iterator iter = set.iterator();

    while (iter.hasNext()) {
      // Every entry must be a bridge File; any other type throws ClassCastException.
      com.jalvelor.javascript.bridge.io.File f = (com.jalvelor.javascript.bridge.io.File) iter.next();

      retval &= jsFunction_send(f, remotepath);
    }

    return retval;
  }

  /**
   * takes file and the desired name on the server and puts it there.
   */
  protected boolean put(java.io.File f) throws IOException {
    // The remote name is the local file name.
    return put(f, f.getName());
  }

  protected boolean put(java.io.File f, String remotepath) throws IOException {

    // Sends a directory by recreating it remotely and then sending all of its contents. Both the
    // remote directory and myLocalPath are restored afterwards.
    if (f.isDirectory()) {
      myClient.makeDirectory(remotepath);

      String origDir = myClient.printWorkingDirectory();

      myClient.changeWorkingDirectory(remotepath);

      java.io.File tmp = this.myLocalPath;

      this.myLocalPath = f;

      boolean retval = jsFunction_send("*", "undefined");

      myClient.changeWorkingDirectory(origDir);
      this.myLocalPath = tmp;

      return retval;
    } else {
      // The stream is closed in finally; storeFile's own result is returned.
      FileInputStream in = new FileInputStream(f);

      try {
        return myClient.storeFile(remotepath, in);
      } finally {
        in.close();
      }
    }
  }

  public void jsFunction_logout() {
    if (getBuildMode()) {
      return;
    }
    try {
      myClient.logout();
    } catch (IOException e) {
      // if it throws an exception then we are outta there, so we don't care
    }
    try {
      myClient.disconnect();
    } catch (IOException e) {
      // if it throws an exception then we are outta there, so we don't care
    }
  }

  /**
   * Glob patterns compiled with ORO, matched against the file name only.
   */
  public class WildCardFilter implements FileFilter {
    protected PatternMatcher matcher;

    protected Pattern pattern;

    public WildCardFilter(String s) {
      try {
        this.matcher = new Perl5Matcher();

        PatternCompiler compiler = new GlobCompiler();

        this.pattern = compiler.compile(s);
      } catch (MalformedPatternException e) {
        _handleException(e, "creating WildCardFilter for:" + s);
      }
    }

    public boolean accept(java.io.File file) {
      // A pattern that failed to compile accepts nothing.
      if (pattern == null) {
        return false;
      }
      // matches() requires the whole name to match, not just a substring.
      return matcher.matches(file.getName(), pattern);
    }
  }
}
