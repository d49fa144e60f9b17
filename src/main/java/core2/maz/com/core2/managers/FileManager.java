/*
 * Static helpers for files in the app's external files directory. They cover Java-serialising
 * objects, saving and loading PNG bitmaps, downscaling decoded images, moving a cropped screenshot
 * into the public DCIM gallery, and appending to or reading back analytics log files. Most lookups
 * go through getFolderOnExternalDirectory, which creates the named subfolder or falls back to the
 * base directory. Sponsor images live in "sponsorimages" and temporary PNGs in "tempo". Several
 * write paths swallow or only print IOExceptions, and two of them start ClearAutoCacheAsyncTask
 * when a write fails.
 */
package core2.maz.com.core2.managers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.autocache.ClearAutoCacheAsyncTask;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DirectoryUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Random;

public class FileManager {

    /**
     * Serialises the menu with Java serialization into a file named after its identifier inside
     * directoryPath, replacing any file already there.
     */
    public static void writeObject(Menu object, String directoryPath) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(
                directoryPath + "/" + object.getIdentifier());
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                fileOutputStream);
        objectOutputStream.writeObject(object);
        objectOutputStream.close();

    }

    /**
     * Writes to filePath exactly as given. A String argument does not reach this overload: Java
     * picks the more specific String overload, which ignores the name and writes to "Logo".
     */
    public static void writeObject(Object object, String filePath) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(filePath);
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                fileOutputStream);
        objectOutputStream.writeObject(object);
        objectOutputStream.close();
    }

    /**
     * The output name is fixed, so every call overwrites directoryPath/Logo.
     */
    public static void writeObject(String object, String directoryPath) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(
                directoryPath + "/" + "Logo");
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                fileOutputStream);
        objectOutputStream.writeObject(object);
        objectOutputStream.close();

    }


    /**
     * folderName is resolved against the app-specific external files directory, not the public
     * storage root.
     */
    public static boolean checkIfFolderExistsOnExternalDirectory(String folderName) {
        File direct =
                MyApplication.getAppContext().getExternalFilesDir(null);
        if (new File(direct, folderName).exists())
            return true;
        else
            return false;
    }

    /**
     * Returns the file only if it already exists, and null otherwise. The lookup is the same as in
     * getFileOnExternalDirectory.
     */
    public static File getAudioFileOnExternalDirectory(String name) {
        File direct =
                MyApplication.getAppContext().getExternalFilesDir(null);
        File file = new File(direct, name);
        if (file.exists())
            return file;
        else
            return null;

    }

    public static File getFileOnExternalDirectory(String name) {
        File direct =
                MyApplication.getAppContext().getExternalFilesDir(null);
        File file = new File(direct, name);
        if (file.exists())
            return file;
        else
            return null;
    }

    /**
     * Creates the subfolder if needed. When folderName has no data, or the folder can neither be
     * found nor created, the base external files directory is returned instead.
     * getExternalFilesDir returns null when external storage is unavailable, so the result can be
     * null.
     */
    public static File getFolderOnExternalDirectory(String folderName) {
        File direct =
                MyApplication.getAppContext().getExternalFilesDir(null);
        if (AppUtils.containsData(folderName)) {
            File folder;
            folder = new File(direct, folderName);
            if (folder.exists() || folder.mkdirs()) {
                direct = folder;
            }
        }
        return direct;
    }


    /**
     * Saves the bitmap as PNG into "sponsorimages" under fileName. A null bitmap returns null
     * before anything is written. An IOException is ignored and the file object is returned
     * anyway. The quality value 90 has no effect on PNG, which is lossless.
     */
    public static File getImagePath(Bitmap result, String fileName) {
        File direct = FileManager.getFolderOnExternalDirectory("sponsorimages");
        File file = null;
        if (direct != null) {
            file = new File(direct, fileName);
        }
        if (result == null) {
            return null;
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            result.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
        } catch (IOException e) {
        }
        return file;
    }

    /**
     * On an IOException, the stack trace is printed and a ClearAutoCacheAsyncTask is started on
     * the thread pool. The image path is returned even when the write failed.
     */
    public static File getImage(Bitmap result, String fileName, String directoryPath) {

        final File image = new File(directoryPath + File.separator + fileName);

        if (result == null) {
            return null;
        }

        try {
            FileOutputStream out = new FileOutputStream(image);
            result.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            new ClearAutoCacheAsyncTask(null, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return image;
    }

    /**
     * The whole stream is buffered into a byte array because it is decoded twice: first for the
     * bounds only, then for the pixels. The caller keeps ownership of the stream, which is not
     * closed here. A read failure returns null.
     */
    public static Bitmap getScaledDownBitmapFromUri(InputStream input, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = getBitmapOptions();
        if (input == null) {
            return null;
        }
        byte[] data;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            while ((read = input.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            data = buffer.toByteArray();
        } catch (IOException e) {
            return null;
        }
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, getBitmapOptions(outHeight, outWidth, reqHeight, reqWidth));
        return bmp;

    }

    private static BitmapFactory.Options getBitmapOptions() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    /**
     * If the image is landscape (height below width), the requested width and height are swapped
     * so the limits follow the image's orientation. inSampleSize then doubles until both scaled
     * sides fit. A 4000x3000 image against a 1080x1920 request swaps the request to 1920x1080 and
     * doubles 1, 2, 4, giving 1000x750.
     */
    private static BitmapFactory.Options getBitmapOptions(int height, int width, int reqHeight, int reqWidth) {
        int inSampleSize = 1;
        if (height < width) {
            int temp = reqWidth;
            reqWidth = reqHeight;
            reqHeight = temp;
        }
        if (height > reqHeight || width > reqWidth) {

            while ((height / inSampleSize) > reqHeight
                    || (width / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * Decodes the named file from "sponsorimages" at full size, returning null when the file is
     * absent.
     */
    public static Bitmap getBitmapFromImageName(String imageName) {
        Bitmap bitmap = null;
        boolean isFileAvailable = isFileExist(imageName);
        if (isFileAvailable) {
            File file = getReceiptPathFormPermanentStorage(imageName);
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return bitmap;
    }

    public static boolean isFileExist(String fileName) {
        boolean fileExist = false;
        File file = getReceiptPathFormPermanentStorage(fileName);
        if (file.exists()) {
            fileExist = true;
        }
        return fileExist;
    }

    public static File getReceiptPathFormPermanentStorage(String fileName) {
        File direct = FileManager.getFolderOnExternalDirectory("sponsorimages");
        File file = null;
        if (direct != null) {
            file = new File(direct, fileName);
        }
        return file;
    }


    /**
     * Writes the bitmap at full quality to tempo/<fileName>.png, replacing any earlier file. Any
     * failure returns null.
     */
    public static File saveImageInTempFile(Bitmap finalBitmap, String fileName) {
        try {
            String tempFolderPath = FileManager.getFolderOnExternalDirectory("tempo").toString();
            String fullPath = tempFolderPath + "/" + fileName + ".png";
            File tempFile = new File(fullPath);
            FileOutputStream fos = new FileOutputStream(tempFile);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return tempFile;

        } catch (Exception e) {
            e.getStackTrace();
        }
        return null;
    }

    /**
     * Moves tempo/screenshot.png, which must already have been written, into DCIM/<app
     * name>/article<number>.png. If the rename fails, for example across storage volumes, the
     * method returns silently with no toast. On KitKat and later, only the new file is sent for a
     * media scan; older versions broadcast a media-mounted intent for the whole external storage.
     */
    public static void saveCropImageInGallery(Context context) {

        try {
            File cropedImage = getCropedImageFileName("screenshot");

            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + context.getString(R.string.kAppName);
            File direct = new File(path);
            if (!direct.exists()) {
                direct.mkdirs();
            }

            String finalPath = direct.toString() + File.separator + "article" + getRandomNotificationId() + ".png";

            if (!cropedImage.renameTo(new File(finalPath))) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                Uri contentUri = Uri.fromFile(new File(finalPath));
                scanIntent.setData(contentUri);
                context.sendBroadcast(scanIntent);
            } else {
                final Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                context.sendBroadcast(intent);
            }

            Toast.makeText(context, "Saved successfully", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    /**
     * Only builds the path tempo/<fileName>.png and creates nothing.
     */
    public static File getCropedImageFileName(String fileName) {
        String tempFolderPath = FileManager.getFolderOnExternalDirectory("tempo").toString();
        String fullPath = tempFolderPath + "/" + fileName + ".png";
        File tempFile = new File(fullPath);
        return tempFile;

    }

    /**
     * nextInt() can be negative, so the remainder lies between -8000 and 8000 and the result
     * between -7000 and 9000.
     */
    public static int getRandomNotificationId() {
        return new Random().nextInt() % 8001 + 1000;
    }

    public static void deleteImageInTempFile(String fileName) {
        try {
            String tempFolderPath = FileManager.getFolderOnExternalDirectory("tempo").toString();
            String fullPath = tempFolderPath + "/" + fileName + ".png";
            File tempFile = new File(fullPath);
            tempFile.delete();

        } catch (Exception e) {
            e.getStackTrace();
        }


    }

    public static Drawable getDrawableFromImageName(String imageName) {
        boolean isFileAvailable = isFileExist(imageName);
        Drawable dr = null;
        if (isFileAvailable) {
            File file = getReceiptPathFormPermanentStorage(imageName);
            dr = Drawable.createFromPath(file.getAbsolutePath());
            return dr;
        } else
            return null;

    }

    /**
     * Empty or null content is skipped. For .html paths, references to offline-default.css are
     * rewritten with the prefix, so a prefix "abc" gives "abc-offline-default.css". The file is
     * overwritten, and an IOException starts a ClearAutoCacheAsyncTask.
     */
    public static void writeSavedFile(String path, String feed, String fileFolderPrefix) {

        try {
            if (TextUtils.isEmpty(feed))
                return;
            if (path.contains(".html"))
                feed = feed.replace("offline-default.css", fileFolderPrefix + "-offline-default.css");
            File savedPrefFile = new File(path);
            FileWriter fileWriter = new FileWriter(savedPrefFile);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            bufferedWriter.write(feed);
            bufferedWriter.close();

        } catch (IOException e) {
            e.printStackTrace();
            new ClearAutoCacheAsyncTask(null, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

    /**
     * Same as the two-argument getImagePath, but saves into the given folder instead of
     * "sponsorimages".
     */
    public static File getImagePath(Bitmap result, String fileName, String folderName) {
        File direct = FileManager.getFolderOnExternalDirectory(folderName);
        File file = null;
        if (direct != null) {
            file = new File(direct, fileName);
        }

        if (result == null) {
            return null;
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            result.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
        } catch (IOException e) {
        }
        return file;
    }

    /**
     * Builds the path only and does not check whether the file exists. The result is null only
     * when no directory could be resolved.
     */
    public static File getFileImagePath(String folderName, String fileName) {
        File direct = FileManager.getFolderOnExternalDirectory(folderName);
        File imageLocation = null;
        if (!AppUtils.isEmpty(direct))
            imageLocation = new File(direct.getAbsolutePath() + File.separator + fileName);
        return imageLocation;
    }


    /**
     * Empty text is ignored. The directory and log file come from DirectoryUtils, and the text is
     * appended with writeContentInFile.
     */
    public static void appendTextInLocalyticsFile(String text) {
        if (TextUtils.isEmpty(text)) return;

        File externalLocalyticsDirectory = DirectoryUtils.getLocalyticsDirectoryFileObject();
        File externalLocalyticsLogFile = DirectoryUtils.getLocalyticsLogFileObject();
        writeContentInFile(externalLocalyticsDirectory, externalLocalyticsLogFile, text);
    }

    public static void appendTextInAnalyticsFile(String text) {
        if (TextUtils.isEmpty(text)) return;

        File externalAnalyticsDirectory = DirectoryUtils.getAnalyticsDirectoryFileObject();
        File externalAnalyticsLogFile = DirectoryUtils.getAnalyticsLogFileObject();
        writeContentInFile(externalAnalyticsDirectory, externalAnalyticsLogFile, text);
    }

    /**
     * Creates the directory if needed, then appends to an existing file or creates a new one. The
     * text is encoded with the platform default charset. Exceptions are printed, not thrown.
     * Closing the stream again in finally is harmless because a second close does nothing.
     */
    public static void writeContentInFile(File externalDirectoryPath, File externalFilePath, String text) {

        FileOutputStream fileOutputStream = null;
        try {
            if (!externalDirectoryPath.isDirectory()) {
                externalDirectoryPath.mkdirs();
            }

            if (externalFilePath.exists()) {
                fileOutputStream = new FileOutputStream(externalFilePath, true);
            } else {
                fileOutputStream = new FileOutputStream(externalFilePath);
            }


            byte[] textByte = text.getBytes();
            fileOutputStream.write(textByte);
            fileOutputStream.flush();
            fileOutputStream.close();


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Reads the file as UTF-8 one character at a time. An IOException, including a missing file,
     * is rethrown unchecked as a RuntimeException.
     */
    public static String readStream(File file) {
        StringBuilder data = new StringBuilder();
        try {
            InputStream is = new FileInputStream(file);
            Reader r = new InputStreamReader(is, "UTF-8");
            int c;
            while ((c = r.read()) != -1) {
                data.append((char) c);
            }

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return data.toString();
    }

    /**
     * Truncates the file to zero length, or creates it empty if it is missing. Failures are only
     * printed.
     */
    public static void restFileContent(File file) {
        PrintWriter writer = null;

        try {
            writer = new PrintWriter(file);
            writer.print("");
            writer.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (writer != null)
                writer.close();
        }
    }

}
