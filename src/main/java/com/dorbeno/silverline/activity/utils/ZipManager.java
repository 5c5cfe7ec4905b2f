/*
 * Packs a list of files into one zip archive, copying each file through a 2048-byte buffer into
 * its own entry.
 */
package com.dorbeno.silverline.activity.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import timber.log.Timber;

class ZipManager {

    private static final int  BUFFER = 2048;

    /**
     * Any exception is logged and not rethrown, so the caller cannot tell from this method whether
     * the archive is complete. Two inputs with the same base name produce the same entry name, and
     * ZipOutputStream rejects that, which ends the run at that point.
     */
    void zip(String[] files, String zipFileName) {
        try  {
            BufferedInputStream origin = null;
            FileOutputStream dest = new FileOutputStream(zipFileName);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    dest));
            byte[] data = new byte[BUFFER];

            for(String file : files) {
                FileInputStream fi = new FileInputStream(file);
                origin = new BufferedInputStream(fi, BUFFER);

                // Entries are stored flat, by file name only
                ZipEntry entry = new ZipEntry(file.substring(file.lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;

                // read returns -1 at end of file, and the last chunk can be shorter than the
                // buffer. A 5000-byte file is written as 2048, 2048 and 904 bytes.
                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }

            // Closing finishes the last entry and writes the zip directory. Without this step the
            // archive cannot be read.
            out.close();
        } catch(Exception e) {
            Timber.e( "ZipManager Error :"+e);
        }
    }
}
