/*
 * Loads and stores bitmaps on local storage. getImage serves an image from a cache folder keyed by
 * the URL's hashCode, and on a miss downloads it through HttpManager and writes the bytes with
 * saveImage. downloadImage runs a Glide fetch on a new thread and hands the bitmap to saveImg.
 * saveImg prunes the external "vicescreen" folder through deleteFilesInDir, writes a timestamped
 * JPEG, and returns its path or null, which the thread passes to the DownloadCallBack.
 */
package com.melrivel.roundtable.mobile.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.blankj.utilcode.util.CloseUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.Constant;
import com.melrivel.roundtable.mobile.net.http.HttpManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class ImageUtils {
    /**
     * Threshold in bytes: 10 × 1024 × 1024 = 10,485,760, compared against the filesystem capacity
     * in deleteFilesInDir.
     */
    private static final int    MAX_SAVE_SIZE = 10 * 1024 * 1024;//10M


    public static Bitmap getImage(String url) throws Exception {
        File cacheImage = new File(Constant.getCacheRootPath() + "/image");
        if (cacheImage.exists()) {
            // The file name comes only from url.hashCode(), so a given URL always maps to the same
            // file; the .png suffix does not reflect the format, since saveImage writes the raw
            // downloaded bytes.
            File file = new File(cacheImage, url.hashCode() + ".png");
            if (file.exists()) {//文件已经缓存过
                return BitmapFactory.decodeFile(file.getPath());
            }
        }
        // On a cache miss the bytes are persisted before decoding, so if saveImage throws, the
        // exception escapes and no bitmap is returned; a null download gives a null result.
        byte[] data = HttpManager.loadImage(url);
        Bitmap bitmap = null;
        if (data != null) {
            saveImage(data, url);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return bitmap;
    }


    public static void saveImage(byte[] imgBytes, String url) throws Exception {
        File cacheImage = new File(Constant.getCacheRootPath() + "/image");
        boolean isExists = cacheImage.exists();
        if (!isExists) {
            // mkdir creates only the last path segment, so the cache root must already exist; if
            // it fails, nothing is saved.
            isExists = cacheImage.mkdir();
        }

        if (isExists) {
            File file = new File(cacheImage, url.hashCode() + ".png");
            // createNewFile returns false when the file already exists, so an existing cached copy
            // is never overwritten.
            if (file.createNewFile()) {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(imgBytes);
                    out.flush();
                } catch (IOException e) {
                    // Deleting the partly written file keeps getImage from treating it as a cache
                    // hit later.
                    file.delete();
                    throw e;
                } finally {
                    out.close();
                }
            }
        }
    }

    /**
     * 下载网络图片
     *
     * @param url 图片路径
     */
    public static void downloadImage(final String url, final DownloadCallBack target) {
        // Each call starts a new thread, so the callback runs on this worker thread, not on the
        // caller's thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(url)) {
                        // A null or empty URL reports null at once without contacting Glide.
                        target.onDownloadFinish(null);
                        return;
                    }

                    // get() blocks this worker thread until Glide has loaded and decoded the image
                    // at its original size.
                    Bitmap image = Glide.with(App.getAppContext())
                            .load(url)
                            .asBitmap()
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();

                    target.onDownloadFinish(saveImg(image));

                } catch (InterruptedException | ExecutionException e) {
                    // Interruption and load failures report null; other runtime exceptions are not
                    // caught, and then the callback is not invoked.
                    target.onDownloadFinish(null);
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }


    private static void deleteFilesInDir(File filePath) {
        try {
            // StatFs measures the whole filesystem holding the path. For example, 4096-byte blocks
            // × 3000 blocks = 12,288,000 bytes, which is above 10,485,760, so every entry in the
            // folder gets a delete call; any exception is printed and ignored.
            StatFs stat = new StatFs(filePath.getPath());
            long blockSize = stat.getBlockSize();
            long blockCount = stat.getBlockCount();
            long totalSize = blockSize * blockCount;
            if (totalSize > MAX_SAVE_SIZE) {
                File[] files = filePath.listFiles();
                for (File file : files) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存图片
     *
     * @return 保存图片的路径
     */
    public static String saveImg(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File sdcardDir = Environment.getExternalStorageDirectory();
        File path = new File(sdcardDir, "vicescreen");
        boolean isExists = path.exists();
        if (!isExists) {
            isExists = path.mkdir();
        }
        if (!isExists) {
            return null;
        }
        // The folder is pruned before each write, so the new image may end up as the only file in
        // it.
        deleteFilesInDir(path);
        // Millisecond timestamp names keep successive saves distinct; quality 100 below gives the
        // least-compressed JPEG.
        final File file = new File(path, System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The path is returned only when compress reports success. A failure to open or encode
            // falls through to null, and the stream is closed either way.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                return file.getPath();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(fos);
        }
        return null;
    }

    /**
     * 下载图片回调
     */
    public interface DownloadCallBack {
        /**
         * 下载图片完成
         *
         * @param filePath 图片的本地路径
         */
        void onDownloadFinish(String filePath);
    }
}
