/*
 * Static bitmap helpers that share no state beyond constants. Bitmaps can be saved as JPEG to the
 * temp or download directory, decoded from a Uri or file, downsampled and capped at MAX_IMAGESIZE
 * with EXIF rotation applied, rescaled, rotated, center-cropped to a square, or masked to an oval.
 * compressImage(path, ...) reads the rotation through getExifOrientation, bitmapToFiles goes
 * through saveImage, and rotateBitmap forwards to rotateImage. getScreenShot turns a WebRTC I420
 * frame into a Bitmap by calling ConvertTo, which uses copyPlane to build NV21 data, and then runs
 * it through an in-memory JPEG round trip.
 */
package com.mobile.viting.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.webrtc.VideoRenderer;

public class BitmapUtil {
    private static final float BITMAP_SCALE = 0.4f;
    private static final float BLUR_RADIUS = 24f;
    /**
     * Longest side, in pixels, that compressImage(path, ...) lets a decoded image keep.
     */
    private static final int MAX_IMAGESIZE = 1000;


    /**
     * Writes JPEG at quality 70 into the temp directory, naming the file from the current time in
     * milliseconds. The path is set only after compress returns, so any exception before that
     * yields null.
     */
    public static String saveImage(Bitmap bitmap){
        String filename = null;
        try {
            String dir = Constant.getTempDir();
            File file = new File(dir + "/" + "IMG" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG,70,out);
            filename = file.getAbsolutePath();
        } catch (IOException e) {
        }
        catch(Exception e){
        }

        return filename;
    }

    /**
     * Writes JPEG at quality 100 into the download directory, then has MediaScanner scan the new
     * path. Returns true once the scan call returns without an exception; any exception leaves it
     * false.
     */
    public static boolean downloadImage(Bitmap bitmap, Context context){
        boolean b = false;

        try {
            String dir = Constant.getDownLoadDir();
            File file = new File(dir + "/" + "IMG" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,out);
            MediaScanner ms = MediaScanner.newInstance(context);
            ms.mediaScanning(file.getAbsolutePath());
            b = true;
        } catch (IOException e) {
        }
        catch(Exception e){
        }

        return b;
    }
    

    /**
     * Rotation in degrees that the file's EXIF orientation asks for; 0 when there is none or the
     * file cannot be read.
     */
    public static int getExifOrientation(String path) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    // ROTATE_270 becomes -90, which is the same turn; mirrored and transposed
                    // orientations match no case and stay 0.
                    degree = -90;
                    break;
            }
        } catch (IOException e) {
        }
        return degree;
    }

    /**
     * Decodes the image a Uri points at; null if it cannot be read.
     */
    public static Bitmap uriToBitmap(Uri uri, Context context) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            // decodeStream returns null for data it cannot decode, and the stream is still closed
            // before returning.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The int degrees widens to float for rotateImage.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        return rotateImage(bitmap, degrees);
    }

    /**
     * Saves the bitmap with saveImage; null on failure.
     */
    public static File bitmapToFiles(Bitmap bitmap) {
        String path = saveImage(bitmap);
        return path == null ? null : new File(path);
    }

    /**
     * Decodes the file downsampled, caps its longer side at MAX_IMAGESIZE, then turns it by the
     * EXIF angle. Either value of chk scales first and rotates second. Any exception returns null.
     */
    public static Bitmap compressImage(String path,int s,boolean chk) {
        Bitmap bitmap = null;
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the header to fill outWidth and outHeight; no pixels are
            // decoded, so decodeStream returns null and the recycle guard is normally skipped.
            options.inJustDecodeBounds = true;
            BufferedInputStream buffer;
            buffer = new BufferedInputStream(new FileInputStream(path));
            Bitmap bitmaps = BitmapFactory.decodeStream(buffer, null, options);
            if (bitmaps != null) {
                bitmaps.recycle();
            }
            buffer.close();

            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            int degree = getExifOrientation(path);

            int scaleSize = imageWidth <= imageHeight ? imageHeight : imageWidth ;

            // Integer division sets inSampleSize to longest/640 + 1. For example, a 3000x2000 file
            // gives 3000/640 = 4 and a sample size of 5, while any longest side under 640 gives 1.
            int scale = scaleSize / 640;
            options = new BitmapFactory.Options();
            options.inSampleSize = scale + 1;
            options.inJustDecodeBounds = false;
            buffer = new BufferedInputStream(new FileInputStream(path));
            bitmaps = BitmapFactory
                    .decodeStream(buffer, null, options);

            // If the second decode fails, bitmaps is null and the NullPointerException here lands
            // in the catch, so the method returns null.
            int width = bitmaps.getWidth();
            int height = bitmaps.getHeight();
            float ratio = 0;

            // The longer side is capped at MAX_IMAGESIZE and the other scaled by the same ratio,
            // truncated. For example, 1500x900 becomes 1000x600; anything already within 1000
            // keeps its size, and square images take the else branch.
            if (width > height) {
                if(MAX_IMAGESIZE < width){
                    ratio = (float)MAX_IMAGESIZE/width;
                    width = MAX_IMAGESIZE;
                    height = (int) (height * ratio);
                }

            }
            else
            {
                if(MAX_IMAGESIZE < height){
                    ratio = (float)MAX_IMAGESIZE/height;
                    width = (int) (width * ratio);
                    height = MAX_IMAGESIZE;
                }
            }

            buffer.close();


            // degree comes from getExifOrientation, so it is 90, 180 or -90 here.
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(degree);
                if(chk) {
                    bitmaps = Bitmap.createScaledBitmap(bitmaps, width, height,
                            false);
                    bitmap = Bitmap.createBitmap(bitmaps, 0, 0, bitmaps.getWidth(),
                            bitmaps.getHeight(), matrix, false);
                }else
                {
                    bitmap = Bitmap.createScaledBitmap(bitmaps, width, height,
                            false);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, false);
                }
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmaps, width, height,
                        false);
                // With a null matrix this step copies the scaled image without turning it.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), null, false);
            }


        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Scales so the longer side is at most s, keeping the aspect ratio with truncation and
     * filtering. For example, s = 500 with 800x600 gives ratio 0.625 and 500x375, while an image
     * already within s keeps its dimensions. bitmaps must not be null.
     */
    public static Bitmap compressImage(Bitmap bitmaps,int s) {

        Bitmap bitmap = null;
        int width = bitmaps.getWidth();
        int height = bitmaps.getHeight();
        float ratio = 0;


        if (width > height) {
            if(s < width){
                ratio = (float)s/width;
                height = (int) (height * ratio);
                width = s;
            }

        }
        else
        {
            if(s < height){
                ratio = (float)s/height;
                width = (int) (width * ratio);
                height = s;
            }
        }

        bitmap = Bitmap.createScaledBitmap(bitmaps, width, height, true);

        return bitmap;
    }


    /**
     * Decodes at full size with inSampleSize 1. A missing file prints the trace and returns null,
     * and undecodable data gives decodeStream's null.
     */
    public static Bitmap getFiletoBitmap(String path) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();

        try {
            options.inSampleSize = 1 ;
            options.inJustDecodeBounds = false;
            BufferedInputStream buffer  = new BufferedInputStream(
                    new FileInputStream(path));

            bitmap = BitmapFactory
                    .decodeStream(buffer, null, options);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    /**
     * postRotate turns about the origin, and createBitmap then places the result so its bounds
     * start at 0,0. For example, 90 degrees on 400x300 gives 300x400. The true flag filters
     * pixels, which smooths turns that are not right angles.
     */
    public static Bitmap rotateImage(Bitmap sources, float degrees)
    {
        Matrix  matrix = new Matrix();
        matrix.postRotate(degrees);

        Bitmap bitmap = Bitmap.createBitmap(sources, 0, 0, sources.getWidth(),
                sources.getHeight(), matrix, true);
        return bitmap;
    }


    /**
     * Draws a gray oval filling the bitmap's bounds, then draws the source with SRC_IN so that
     * only pixels inside the oval survive; the corners stay transparent. The source bitmap is
     * recycled, so callers must not use it afterwards.
     */
    public static Bitmap getRoundedBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // drawARGB(0,0,0,0) clears the new canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.GRAY);
        canvas.drawOval(rectF, paint);

        // SRC_IN keeps source pixels only where the destination oval is opaque, taking its alpha,
        // so the gray itself never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        bitmap.recycle();

        return output;
    }

    /**
     * Scales the source to w x h first so the source and destination rects match one to one.
     * Unlike the one-argument overload, this one does not recycle the caller's bitmap.
     */
    public static Bitmap getRoundedBitmap(Bitmap bitmap,int w,int h)
    {
        Bitmap b =  Bitmap.createScaledBitmap(bitmap, w,h, true);

        Bitmap output = Bitmap.createBitmap(w,
                h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, w, h);
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.GRAY);
        canvas.drawOval(rectF, paint);


        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(b, rect, rect, paint);
        return output;
    }
    
    /**
     * Cuts the largest centered square: its side is the shorter dimension, and the longer
     * dimension is offset by half the excess. For example, 800x600 gives a 600x600 crop starting
     * at x = 100, y = 0. Since bScale never exceeds bw or bh, both size arguments come out as
     * bScale.
     */
    public static Bitmap cropCenterBitmap(Bitmap srcBmp){
        
        int bw = srcBmp.getWidth();
        int bh = srcBmp.getHeight();
        int bScale = 0;
        if(bw >= bh){
            bScale = bh;
        }else{
            bScale = bw;
        }
        
        Bitmap dstBmp = Bitmap.createBitmap(srcBmp, (bw > bScale )?(bw-bScale)/2:0, (bh > bScale )?(bh-bScale)/2:0, (bScale > bw)?bw:bScale, (bScale > bh)?bh:bScale);
        
        return dstBmp;
    }

    /**
     * Returns null when ConvertTo fails; otherwise the full frame is JPEG-encoded at quality 50 in
     * memory and decoded back, and that decode can also give null.
     */
    public static Bitmap getScreenShot(VideoRenderer.I420Frame i420frame){
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        YuvImage img = ConvertTo(i420frame, ImageFormat.NV21);
        Bitmap bitmapImg = null;
        if(img != null) {
            img.compressToJpeg(new Rect(0, 0, i420frame.width, i420frame.height), 50, out);
            byte[] imageBytes = out.toByteArray();
            bitmapImg = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        }
        return bitmapImg;
    }
    /**
     * Copies width bytes of each of the plane's height rows (rows start stride bytes apart, so the
     * padding past width is left out), then rewinds dst so the same buffer can be refilled from
     * offset 0.
     */
    private static void copyPlane(ByteBuffer src, ByteBuffer dst, int width, int height, int stride) {
        // Narrowing src to a single row's window lets put copy exactly that row. dst must have
        // room for width*height bytes from its position, or put throws BufferOverflowException.
        for (int row = 0; row < height; row++) {
            ((Buffer) src).limit(row * stride + width).position(row * stride);
            dst.put(src);
        }
        ((Buffer) dst).position(0).limit(dst.capacity());
    }

    /**
     * Builds NV21 data from an I420 frame. The luma rows come first, packed; after them, V and U
     * bytes interleave, with V at even and U at odd offsets. Only NV21 is handled, and any other
     * format or any exception returns null.
     */
    public static YuvImage ConvertTo(VideoRenderer.I420Frame input, int formatOut) {
        YuvImage img = null;
        switch (formatOut) {
            case ImageFormat.NV21:
                try {
                    // The array size comes from the strides; only its first width*height*3/2
                    // bytes, the packed luma followed by the interleaved chroma, are filled.
                    byte[] indata = new byte[input.yuvStrides[0] * input.height + input.yuvStrides[1] * input.height / 2 +
                            input.yuvStrides[2] * input.height / 2];
                    // The wrap window is width*height bytes, so copyPlane writes the luma rows
                    // packed from offset 0.
                    ByteBuffer buffer = ByteBuffer.wrap(indata, 0, input.width * input.height);
                    copyPlane(input.yuvPlanes[0], buffer, input.width, input.height, input.yuvStrides[0]);
                    // z holds one packed chroma plane of (width/2)*(height/2) bytes and is reused
                    // for V and then U.
                    byte[] z = new byte[input.width / 2 * input.height / 2];
                    ByteBuffer buffer1 = ByteBuffer.wrap(z, 0, input.width / 2 * input.height / 2);

                    // Plane index 2 is V in I420, and NV21 puts V first in each chroma pair.
                    copyPlane(input.yuvPlanes[2], buffer1, input.width / 2, input.height / 2, input.yuvStrides[2]);
                    for (int flLoop = 0; flLoop < input.height / 2; ++flLoop) {
                        for (int sLoop = 0; sLoop < input.width / 2; ++sLoop) {
                            // Chroma row flLoop starts at width*height + width*flLoop because each
                            // NV21 chroma row holds width/2 pairs, i.e. width bytes. For width
                            // 640, the V sample at row 1, column 3 is read from z[640*1/2 + 3] =
                            // z[323] and lands at 640*height + 640 + 6.
                            indata[input.width * input.height + input.width * flLoop + sLoop * 2] =
                                    z[input.width * flLoop / 2 + sLoop];
                        }
                    }
                    // Plane index 1 is U; it overwrites z, and its bytes fill the odd slot beside
                    // each V.
                    copyPlane(input.yuvPlanes[1], buffer1, input.width / 2, input.height / 2, input.yuvStrides[1]);
                    for (int flLoop = 0; flLoop < input.height / 2; ++flLoop) {
                        for (int sLoop = 0; sLoop < input.width / 2; ++sLoop) {
                            indata[input.width * input.height + input.width * flLoop + sLoop * 2 + 1] =
                                    z[input.width * flLoop / 2 + sLoop];
                        }
                    }
                    // Passing null strides makes YuvImage treat each row as packed, matching the
                    // layout built above.
                    img = new YuvImage(indata, formatOut, input.width, input.height, null);
                } catch (Exception e) {
                }
                break;
        }
        return img;
    }

}
