package evletec.basic;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into a zip archive, such as the resources jar of an exported game.
 */
public class GZip {

  /**
   * Writes archiveName holding each file under the path it is given by.
   */
  public static void zipFiles(String archiveName, ArrayList<String> files) throws IOException {
    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archiveName));
    try {
      for (String file : files) {
        zip.putNextEntry(new ZipEntry(file));
        FileInputStream in = new FileInputStream(file);
        in.transferTo(zip);
        in.close();
        zip.closeEntry();
      }
    } finally {
      zip.close();
    }
  }
}
