/*
 * Lets the user pan and pinch-zoom a photo under a fixed crop frame, then cut out the framed area.
 * init stacks a full-size ImageView under a ClipView overlay. setImageSrc waits for the first
 * layout, and loadImage then decodes, EXIF-rotates and fits the bitmap, which seeds mMatrix and
 * the minimum scale. onTouchEvent rebuilds mMatrix from mSavedMatrix on each move and calls
 * keepInBounds so the image keeps covering the crop band. getClippedBitmap reads the rendered
 * ImageView back at the ClipView's crop rectangle, which works because both children fill the
 * layout and share one coordinate system.
 */
package com.elrolix.secret.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.media.ExifInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrolix.secret.calculator.R;

import java.io.IOException;

public class ClipViewLayout extends RelativeLayout {
    /**
     * 不操作模式
     */
    private static final int MODE_NONE = 0;
    /**
     * 拖动模式
     */
    private static final int MODE_DRAG = 1;
    /**
     * 放大/缩小模式
     */
    private static final int MODE_ZOOM = 2;

    /**
     * 裁剪框
     */
    private ClipView mClipView;
    /**
     * 水平方向的边距
     */
    private float mHorizontalPadding;
    /**
     * 要剪切的图片
     */
    private ImageView mImageView;

    /**
     * 图片缩放比例矩阵
     */
    private Matrix mMatrix = new Matrix();
    /**
     * 当前图片缩放比例是保存在这里
     */
    private Matrix mSavedMatrix = new Matrix();
    /**
     * 图片操作模式
     */
    private int mMode = MODE_NONE;
    /**
     * 触摸点（包含多点触摸）
     */
    private PointF mStartPoint = new PointF();
    /**
     * Pivot for pinch zoom: the midpoint of the two fingers, captured when the second finger goes
     * down.
     */
    private PointF mMidPoint = new PointF();
    /**
     * Finger spacing in pixels at the start of a pinch. Each move divides the new spacing by it,
     * so the zoom factor is relative to the saved matrix, not to the previous move.
     */
    private float mOldDistance = 1f;
    /**
     * 保存缩放矩阵的float数组
     */
    private final float[] mMatrixValues = new float[9];
    /**
     * Top edge of the crop rectangle, refreshed from the ClipView before each drag or zoom step
     * and used by keepInBounds as the vertical margin. It stays 0 until the first touch move.
     */
    private float mClipTop;
    // 最小可缩放比例
    private float mMinScale;
    // 最大可缩放比例
    private float mMaxScale = 4.0f;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipViewLayout(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The one- and two-argument constructors delegate here, so every construction path reads
        // the attributes and adds both children.
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.ClipViewLayout);
        // Defaults to 50dp converted to pixels when the attribute is absent. It is handed to the
        // ClipView and also used as the side margin in keepInBounds.
        mHorizontalPadding = ta.getDimensionPixelSize(
                R.styleable.ClipViewLayout_horizontalPadding, (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f,
                                getResources().getDisplayMetrics()));
        //裁剪窗口边框线条粗细
        int mClipBorderWidth = ta
                .getDimensionPixelSize(
                        R.styleable.ClipViewLayout_clip_border_width,
                        (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 1f, getResources()
                                        .getDisplayMetrics()));
        //裁剪窗口类型
        int clipType = ta.getInt(R.styleable.ClipViewLayout_clip_type, 1);
        // All attributes are read before this point, since the TypedArray must not be used after
        // recycling.
        ta.recycle();

        //添加裁剪窗口
        mClipView = new ClipView(context);
        // A clip_type of 1, which is also the default, selects a circle; any other value selects a
        // rectangle.
        mClipView.setClipType(clipType == 1 ? ClipView.ClipType.CIRCLE : ClipView.ClipType.RECTANGLE);// 设置裁剪框类型
        mClipView.setClipBorderWidth(mClipBorderWidth);// 设置裁剪框边框宽度
        mClipView.setmHorizontalPadding(mHorizontalPadding);
        //要剪切的图片
        mImageView = new ImageView(context);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The image is added first so the crop overlay draws on top of it. Both children use
        // MATCH_PARENT, so they share size and origin.
        addView(mImageView, lp);
        addView(mClipView, lp);
    }

    /**
     * 初始化要剪切的图片
     */
    public void setImageSrc(final String imagePath) {
        // Loading waits for the first global layout because loadImage needs the ImageView's
        // measured size and the ClipView's crop rectangle, which are zero before layout.
        ViewTreeObserver vto2 = mImageView.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                loadImage(imagePath);
                // The listener removes itself so the image loads once, not on every later layout
                // pass.
                mImageView.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * 加载图片，按EXIF信息旋转后缩放并居中显示
     */
    public void loadImage(String path) {
        if (TextUtils.isEmpty(path))
            return;
        if(TextUtils.isEmpty(path))
            return;
        // Decodes at a reduced sampling aimed at 720x1280 to limit memory. A null result, such as
        // from an unreadable file, leaves the view unchanged.
        Bitmap resizedBitmap=decodeSampledBitmap(path,720,1280);
        if(resizedBitmap==null)
            return;
        int degree=getExifRotation(path);
        Matrix matrix = new Matrix();
        matrix.setRotate(degree);
        // Bakes the EXIF rotation into a new bitmap, so the display matrix only ever has to scale
        // and translate.
        Bitmap rotateBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0,
                resizedBitmap.getWidth(), resizedBitmap.getHeight(), matrix,
                true);
        float bitmapScale;
        // A landscape bitmap is fitted to the view width, and its minimum scale makes it exactly
        // as tall as the crop rectangle; a portrait bitmap uses the view height and the crop width
        // instead. The larger value wins, so the image always covers the frame. Example: a
        // 1280x720 bitmap, view width 1080 and crop height 900 give fit 0.84375 and minimum 1.25,
        // so 1.25 is used.
        if (rotateBitmap.getWidth() >= rotateBitmap.getHeight()) {
            bitmapScale = mImageView.getWidth() / (float) rotateBitmap.getWidth();
            mMinScale = mClipView.getClipRect().height() / (float) rotateBitmap.getHeight();
            if (bitmapScale < mMinScale) {
                bitmapScale = mMinScale;
            }
        } else {
            bitmapScale = mImageView.getHeight() / (float) rotateBitmap.getHeight();
            mMinScale = mClipView.getClipRect().width() / (float) rotateBitmap.getWidth();
            if (bitmapScale < mMinScale) {
                bitmapScale = mMinScale;
            }
        }
        mMatrix.setScale(bitmapScale, bitmapScale);
        int viewWidth = mImageView.getWidth()/2;
        int viewHeight = mImageView.getHeight()/2;
        int dx = (int) (rotateBitmap.getWidth()*bitmapScale/2);
        int dy = (int) (rotateBitmap.getHeight()*bitmapScale/2);
        // Centres the scaled bitmap in the view. In the example above, the scaled width of 1600
        // gives dx 800, so a 1080-wide view shifts the bitmap by 540 - 800 = -260.
        mMatrix.postTranslate(viewWidth-dx,viewHeight-dy);
        // The MATRIX scale type makes the ImageView draw with mMatrix exactly as set, instead of
        // applying its own fitting.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setImageMatrix(mMatrix);
        mImageView.setImageBitmap(rotateBitmap);
    }

    /**
     * 读取图片EXIF中的方向，返回需要旋转的角度
     */
    public static int getExifRotation(String imgPath){
        // Falls back to 0 degrees when the file cannot be opened or has no orientation tag. It
        // also returns 0 for any orientation other than the three pure rotations, such as a
        // mirrored one.
        int degree=0;
        ExifInterface exifInterface= null;
        try {
            exifInterface = new ExifInterface(imgPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(exifInterface!=null){
            int orientation=exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,-1);
            if(orientation!=-1){
                switch (orientation){
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree=90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree=180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree=270;
                        break;
                }

            }
        }
        return degree;
    }

    /**
     * 触摸事件处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking off the pointer index lets a second finger's down and up events match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Snapshots the matrix and the touch origin. Each drag move then applies the total
                // offset from this origin to the snapshot, rather than adding up small steps.
                mSavedMatrix.set(mMatrix);
                mStartPoint.set(event.getX(), event.getY());
                mMode = MODE_DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mOldDistance = getFingerSpacing(event);
                // A pinch starts only when the fingers are more than 10 pixels apart, which also
                // keeps later divisions by mOldDistance away from tiny values.
                if (mOldDistance > 10f) {
                    mSavedMatrix.set(mMatrix);
                    setMidPoint(mMidPoint, event);
                    mMode = MODE_ZOOM;
                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting a finger stops all manipulation until a new touch or pinch begins.
                mMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:

                if (mMode == MODE_DRAG) {
                    mMatrix.set(mSavedMatrix);
                    float transX = event.getX() - mStartPoint.x;
                    float transY = event.getY() - mStartPoint.y;
                    mClipTop = mClipView.getClipRect().top;
                    mMatrix.postTranslate(transX, transY);
                    // Clamps the dragged position so the image edges cannot move inside the crop
                    // band.
                    keepInBounds();
                } else if (mMode == MODE_ZOOM) {
                    float newDistance = getFingerSpacing(event);
                    if (newDistance > 10f) {
                        // The ratio is relative to the spacing at pinch start. Example: fingers
                        // 200 px apart at the start and 300 px now give 1.5, which is applied to
                        // the saved matrix around the midpoint.
                        float scale = newDistance / mOldDistance;
                        if (scale < 1) {
                            // Shrinking applies only while the current scale is above the minimum.
                            // If the new scale lands below it, the loop grows the image in 1%
                            // steps around the same pivot until the minimum is reached again.
                            if (getScale() > mMinScale) {
                                mMatrix.set(mSavedMatrix);
                                mClipTop = mClipView.getClipRect().top;
                                mMatrix.postScale(scale, scale, mMidPoint.x,
                                        mMidPoint.y);
                                while (getScale() < mMinScale) {
                                    mMatrix.postScale(1.01f, 1.01f, mMidPoint.x,
                                            mMidPoint.y);
                                }
                            }
                            // Only the shrink branch pushes the image back into the crop band
                            // afterwards.
                            keepInBounds();
                        } else {
                            // Enlarging is allowed while the current scale is at most mMaxScale
                            // (4.0). The check uses the scale from before this step.
                            if (getScale() <= mMaxScale) {
                                mMatrix.set(mSavedMatrix);
                                mClipTop = mClipView.getClipRect().top;
                                mMatrix.postScale(scale, scale, mMidPoint.x,
                                        mMidPoint.y);
                            }
                        }
                    }
                }
                // Pushes the matrix to the ImageView on every move, including moves made while no
                // mode is active.
                mImageView.setImageMatrix(mMatrix);
                break;
        }
        // Consuming every event keeps the later move and pointer events of the gesture coming to
        // this view.
        return true;
    }
    /**
     * 如果您正在使用从返回的矩阵getImageMatrix()，你可以用这个函数来判断矩阵是什么对应的drawable。
     */
    private RectF getMatrixRect(Matrix matrix) {
        // Maps the drawable's intrinsic bounds through the given matrix to get the on-screen image
        // rectangle. With no drawable, the rectangle is empty at the origin.
        RectF rect = new RectF();
        Drawable d = mImageView.getDrawable();
        if (null != d) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * 在触摸时不允许ClipContainerView从其边界移动ClipContainerView。
     */
    private void keepInBounds() {
        RectF rect = getMatrixRect(mMatrix);
        int width = mImageView.getWidth();
        int height = mImageView.getHeight();
        // Horizontally, the band runs from mHorizontalPadding to the width minus that padding, and
        // a shift is applied only when the image is at least as wide as the band. Example: width
        // 1080, padding 150 and image left edge at 200 give deltaX = -50, moving the left edge to
        // 150.
        float deltaX = 0;
        float deltaY = 0;
        // 裁剪框的宽度小于图片的宽度
        if (rect.width() >= width - 2 * mHorizontalPadding) {
            // 裁剪框左侧超过了左边的边界
            if (rect.left > mHorizontalPadding) {
                deltaX = -rect.left + mHorizontalPadding;
            }
            // 当裁剪框的右侧边界内缩。
            if (rect.right < width - mHorizontalPadding) {
                deltaX = width - mHorizontalPadding - rect.right;
            }
        }
        // 裁剪框的高度小于图片的高度
        if (rect.height() >= height - 2 * mClipTop) {
            // 裁剪框的顶部超出了顶部边框
            if (rect.top > mClipTop) {
                // Vertically, the same rule uses mClipTop as the margin above and below, and
                // applies only when the image is at least as tall as that band.
                deltaY = -rect.top + mClipTop;
            }
            // 当裁剪框的底部边缘在底部裁剪框的边框内
            if (rect.bottom < height - mClipTop) {
                deltaY = height - mClipTop - rect.bottom;
            }
        }
        // Both corrections go into a single post-translation, which composes with the drag or
        // scale just applied.
        mMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 获取图片缩放比例值
     */
    public final float getScale() {
        // Reads the X scale entry as the zoom level. mMatrix only ever gets equal X and Y scales
        // plus translations, so this entry is the uniform scale.
        mMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * 计算两指之间的距离
     */
    private float getFingerSpacing(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1, so the event must carry at least two
        // pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算两指触摸的中点。
     */
    private void setMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 裁剪此ViewLayout中的图像
     */
    public Bitmap getClippedBitmap() {
        // The crop comes from the ImageView's rendered drawing cache, so it matches the current
        // matrix exactly as displayed.
        mImageView.setDrawingCacheEnabled(true);
        mImageView.buildDrawingCache();
        Bitmap bitmap = null;
        // The clip rectangle is in ClipView coordinates. It is valid on the ImageView's cache
        // because both children fill the layout.
        Rect rect = mClipView.getClipRect();

        Bitmap source=null;
        try {
            // 画出屏幕中图片的样子
            source = Bitmap.createBitmap(
                    mImageView.getDrawingCache(), rect.left,
                    rect.top, rect.width(),
                    rect.height());
            // The crop is resized to 200x200. If cropping or scaling throws, the method returns
            // null.
            bitmap=scaleBitmap(source,200,200);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The intermediate crop is released once the scaled copy exists.
        if(source != null)source.recycle();

        // Frees the cache, so it is built fresh on the next call.
        mImageView.destroyDrawingCache();
        return bitmap;
    }
    /**
     * Decodes in two passes: the first reads only the bounds to choose a sample size, and the
     * second decodes the pixels at that size. RGB_565 uses 2 bytes per pixel instead of 4. Returns
     * null if the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap( String path,
                                              int reqWidth, int reqHeight) {

        // 第一：设置inJustDecodeBounds==true，解码，得到图片信息
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig= Bitmap.Config.RGB_565;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight and allocates
        // no bitmap.
        BitmapFactory.decodeFile(path, options);
        int inSampleSize= calculateInSampleSize(options, reqWidth, reqHeight);

        // 第二：设置采样率，设置inJustDecodeBounds==false，解码，得到图片对象
        options.inSampleSize = inSampleSize;

        options.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeFile(path, options);
        return src;

    }

    /**
     * Takes the smaller of the rounded height and width ratios to the requested size, then maps 3
     * to 6 onto 4 and 7 onto 8; 1, 2 and values from 8 up stay as they are. Example: 3000x4000
     * against 720x1280 gives a height ratio of round(3.125) = 3 and a width ratio of round(4.17) =
     * 4, so 3 is chosen and then becomes 4. An image within both limits keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {
            // 计算宽高和目标宽高的比率
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽高比中比较小的比率
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            if (3 <= inSampleSize && inSampleSize < 6.5)
                inSampleSize = 4;
            else if (6.5 <= inSampleSize && inSampleSize < 8)
                inSampleSize = 8;

        }
        return inSampleSize;
    }
    /**
     * Stretches each axis independently to exactly w by h, so a non-square source is distorted.
     * Filtering is off.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) w / width, (float) h / height);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        return newBitmap;
    }
}
