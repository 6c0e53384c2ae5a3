/*
 * Prepares photos by decoding them at reduced size, turning them upright from their EXIF
 * orientation, re-encoding them as JPEG under a size limit and writing them to the app's image
 * directory. The usual path is compressAndSave, which calls decodeSampledBitmap and then
 * saveBitmap. decodeSampledBitmap reads the EXIF angle, works out a sample size for a 720 by 1200
 * target and decodes in RGB_565; when rotation is needed it rotates the image and compresses it to
 * 1024 KB. Each saved file gets a new random UUID name.
 */
package com.rennelio.duolabaoagent.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.rennelio.duolabaoagent.config.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class BitmapUtil {

    /**
     * 压缩照片
     */
    public static Bitmap compressBitmap(Bitmap mBitmap) {
        return compressToKb(mBitmap, 1024);
    }

    /**
     * 压缩照片
     */
    public static Bitmap compressToKb(Bitmap image, int maxSize) {
        Bitmap bitmap;

        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        //循环判断如果压缩后图片是否大于maxSize kb,大于继续压缩
        while (baos.toByteArray().length / 1024 > maxSize) {
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
            quality -= 10;
        }
        //把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        //把ByteArrayInputStream数据生成图片
        bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }



    /**
     * 压缩并保存照片到缓存目录
     *
     * @param filePath 图片路径
     * @param maxSize 最大大小（kb）
     * @param context 上下文
     */
    public static String compressAndSave(String filePath, int maxSize, Context context) {
        // Downsamples and rotates first, then compresses to maxSize KB. Returns the saved path, or
        // null on failure, as when the file cannot be decoded as an image.
        Bitmap bitmap = decodeSampledBitmap(filePath);
        return bitmap == null ? null : saveBitmap(bitmap, maxSize, context);
    }

    /**
     * 压缩照片到maxSize kb以内，把压缩后的照片保存到缓存图片目录
     */
    public static String saveBitmap(Bitmap image, int maxSize, Context context) {

        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        //循环判断如果压缩后图片是否大于maxSize kb,大于继续压缩
        while (baos.toByteArray().length / 1024 > maxSize) {
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
            quality--;
        }

        //把压缩后图片保存到缓存图片目录
        try {
            // Any failure while creating or writing the file is caught and returned as null, the
            // same result compressAndSave gives for a failed decode.
            File file = createImageFile();
            String fileName = file.getAbsolutePath();
            FileOutputStream out = new FileOutputStream(file);
            out.write(baos.toByteArray());
            out.flush();
            out.close();
            return fileName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 创建图片文件（文件名uuid.jpg）
     */
    public static File createImageFile() {
        String rootPath = AppConfig.imageDir; //缓存图片目录

        File root = new File(rootPath);
        // mkdirs also creates missing parent directories; the returned File is only a path, and
        // nothing is written until saveBitmap opens it.
        if (!root.exists()) {
            root.mkdirs(); //用mkdirs创建多层目录
        }

        String fileName = UUID.randomUUID().toString() + ".jpg";
        File image = new File(root, fileName);
        return image;
    }

    /**
     * 获取照片的角度
     */
    public static int getExifRotation(String imgPath){
        try {
            ExifInterface exifInterface = new ExifInterface(imgPath);
            //获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
            int degree = 0;
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are mapped; mirrored orientations and unreadable files
            // give 0, leaving the image as decoded.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
            return degree;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 旋转照片
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        // The filter flag smooths pixels under the transform; for 90 or 270 degrees the new bitmap
        // has its width and height swapped.
        matrix.postRotate(angle);
        // 创建新的图片
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    /**
     * 根据要求的宽和高，计算BitmapFactory.Options的inSampleSize值
     *
     * @param options   BitmapFactory.Options对象
     * @param reqWidth  需求的宽度（注意：该宽度需要考虑到照片有角度的情况）
     * @param reqHeight 需求的高度
     * @return sampleSize
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 设置采样率
        int inSampleSize = 1;

        int outHeight = options.outHeight;
        int outWidth = options.outWidth;

        //横向照片
        if (outWidth > outHeight) {
            int tempHeight = outHeight;
            int tempWidth = outWidth;
            if (tempHeight > reqWidth || tempWidth > reqHeight) {
                // 计算出高度和目标宽度的比率
                int heightRatio = Math.round((float) tempHeight / (float) reqWidth);

                // 计算出宽度和目标高度的比率
                int widthRatio = Math.round((float) tempWidth / (float) reqHeight);

                // 选择宽和高中最大的比率作为inSampleSize的值，这样可以使最终图片的宽和高
                // 尽量不超过目标的宽和高。
                inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
            }
        } else {    //竖向照片
            int tempHeight = outHeight;
            int tempWidth = outWidth;
            if (tempHeight > reqHeight || tempWidth > reqWidth) {
                // 计算出高度和目标高度的比率
                int heightRatio = Math.round((float) tempHeight / (float) reqHeight);

                // 计算出宽度和目标宽度的比率
                int widthRatio = Math.round((float) tempWidth / (float) reqWidth);

                // 选择宽和高中最大的比率作为inSampleSize的值，这样可以使最终图片的宽和高
                // 尽量不超过目标的宽和高。
                inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
            }
        }
        return inSampleSize;
    }

    /**
     * 从文件中解压缩图片，生成BitMap
     */
    public static Bitmap decodeSampledBitmap(String pathName) {

        //获取图片角度
        int degree = BitmapUtil.getExifRotation(pathName);

        //根据目标尺寸计算采样率
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // allocated; calculateInSampleSize reads those two values.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateInSampleSize(options, 720, 1200);

        //使用采样率解析，获取BitMap
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        Bitmap image = BitmapFactory.decodeFile(pathName, options);

        //旋转并压缩图片
        if (degree != 0) {
            image = compressBitmap(rotateBitmap(degree, image));
        }

        return image;
    }

}
