/*
 * Holds a job's result files in a new temporary directory and builds the model bridge from them
 * when first needed. One constructor unzips a whole archive stream at once and leaves the file
 * reader null; the other creates an empty directory and leaves fetching files to the given reader.
 * getSolution wraps the shared bridge in a new solution object on each call.
 */
package com.ibm.ilog.optim.server.client.impl;

import com.ibm.ilog.optim.server.client.Result;
import com.ibm.ilog.optim.server.client.impl.internal.FileUtils;
import com.ibm.ilog.optim.server.client.impl.opl.element.SolutionImpl;
import com.ibm.ilog.optim.server.client.opl.element.Solution;

import ilog.odms.ide.opllang.data.bridge.persistent.IloPersistentFactory;
import ilog.odms.ide.opllang.data.bridge.persistent.IloPersistentFileReader;
import ilog.odms.ide.opllang.data.bridge.persistent.IloPersistentModelBridge;
import ilog.odms.ide.opllang.data.bridge.persistent.factory.IPersistentFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

class ResultImpl implements Result
{
  private final File _dir;
  /**
   * Not final: created on the first getModelBridge call and reused after that.
   */
  private IloPersistentModelBridge _modelBridge;
  private final IloPersistentFileReader _fileReader;

  ResultImpl(String archive) throws IOException
  {
    // The file stream is closed by the stream constructor, because closing the ZipInputStream also
    // closes the stream it wraps.
    this(new FileInputStream(archive));
  }

  ResultImpl(InputStream stream) throws IOException
  {
    // A null reader marks the unzipped mode; this value is passed on to the factory.
    _fileReader = null;
    ZipInputStream zis = new ZipInputStream(stream);
    try
    {
      _dir = createTempDir();
      // Every entry is extracted before the constructor returns, so the input stream is no longer
      // needed afterwards.
      FileUtils.unzipInTmpDir(_dir, zis);
    }
    finally
    {
      zis.close();
    }
  }

  ResultImpl(IloPersistentFileReader fileReader) throws IOException
  {
    _dir = createTempDir();
    _fileReader = fileReader;
  }

  private File getDir()
  {
    return _dir;
  }

  private File createTempDir() throws IOException
  {
    // The temporary file only supplies a unique name: it is deleted and a directory is made with d
    // appended, so tmp123tmp becomes tmp123tmpd.
    File f = File.createTempFile("tmp", "tmp");
    f.delete();
    File dir = new File(f.getAbsoluteFile() + "d");
    // A failed mkdir gives an unchecked RuntimeException with no message, not an IOException.
    if (!dir.mkdir())
      throw new RuntimeException();
    dir.deleteOnExit();
    return dir;
  }

  private IloPersistentModelBridge getModelBridge()
  {
      if (_modelBridge == null)
      {
          // Gets the directory path and the reader, which is null when the archive was already
          // unzipped.
          IPersistentFactory factory = IloPersistentFactory.createPersistentFactory(getDir().getPath(), _fileReader);
          _modelBridge = factory.createModelBridge();
      }
      return _modelBridge;
  }

  public Solution getSolution()
  {
    // Each call returns a new SolutionImpl, but all of them share one cached bridge.
    return new SolutionImpl(getModelBridge());
  }
}
