/*
 * Wraps an object that can export and import itself as XML. Scripts can print it, write it to a
 * file, read it from a file, or get it back as an XML object. In build mode the two file functions
 * do nothing, and dom returns an empty XML object.
 */
package com.jalvelor.javascript.bridge.mro;

import com.jalvelor.javascript.bridge.IXMLSerialize;
import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class XMLHandle extends MaximoScriptableObject
{
  /**
   * Set by jsConstructor and read by every script function, so the constructor must run before any
   * of them.
   */
  private IXMLSerialize attachedObject;

  public void jsConstructor(Object attachedTo)
  {
    attachedObject = (IXMLSerialize) attachedTo;
  }


  public static void jsFunction_print(Context ctx,
                                      Scriptable obj,
                                      Object[] args,
                                      Function func)
  {
    // The script function receives the calling object, which is cast back to XMLHandle to reach
    // the attached object.
    XMLHandle me = (XMLHandle) obj;
    me.attachedObject.exportXML(System.out,null,false);
  }

  public static void jsFunction_savefile(Context ctx,
                                         Scriptable obj,
                                         Object[] args,
                                         Function func)
  {
    XMLHandle me = (XMLHandle) obj;
    // In build mode nothing is written and no file is created.
    if (TRMScriptableObject.getBuildMode()) return;

    FileOutputStream fs = null;

    try
    {
      // "+" as second argument appends to the file
      if (args.length > 1 && args[1].equals("+"))
        fs = new FileOutputStream((String) args[0],true);
      else
        fs = new FileOutputStream((String) args[0]);

      // The stream is closed again in finally, so it is released even if the export throws; a
      // second close on a closed FileOutputStream has no effect.
      me.attachedObject.exportXML(fs,null,false);
      fs.close();
    }
    catch (Exception e)
    {
      // Any failure goes to handleException with this description rather than being thrown to the
      // script.
      handleException(e,"creating XML file");
      return;
    }
    finally
    {
      if (fs != null) try { fs.close(); } catch (IOException ignored) {}
    }

  }

  public static void jsFunction_importfile(Context ctx,
                                         Scriptable obj,
                                         Object[] args,
                                         Function func)
  {
    XMLHandle me = (XMLHandle) obj;
    if (TRMScriptableObject.getBuildMode()) return;
    FileInputStream is  = null;
    // Without a path argument nothing is read. Only IOException is caught, and it is logged with
    // the path.
    if (args.length > 0) {
      try {
        is = new FileInputStream((String) args[0]);
        me.attachedObject.importXML(is,null);
      }
      catch (IOException ioe) {
        Logger.error("xml.import: IO Error on:'"+ args[0] + "'");
        return;
      }
      finally {
        if (is != null) try { is.close(); } catch (IOException ignored) {}
      }
    }
  }

  public static Object jsFunction_dom(Context ctx,
                                    Scriptable obj,
                                    Object[] args,
                                    Function func)
  {
    XMLHandle me = (XMLHandle) obj;
    // In build mode an empty string is wrapped, so scripts still receive an XML object.
    if (TRMScriptableObject.getBuildMode())
      return me.newMaxBridgeObject("XML",new Object[]{""});

    // The export is collected in memory and turned into a string with the platform default charset
    // before the XML object is built.
    ByteArrayOutputStream bs = new ByteArrayOutputStream();
    me.attachedObject.exportXML(bs,null,false);

    return me.newMaxBridgeObject("XML",new Object[]{bs.toString()});
  }


}
