/*
 * Floating window base view: a FrameLayout that adds itself to a WindowManager with top-start
 * window parameters, holds a bounded number of child views and reports show, move, click, edge and
 * remove events to an IFloatViewCallback. The constructor builds the window parameters before
 * anything else reads them. Position lives in layoutParams.x/y, mirrored in lastX/lastY, which the
 * drag listener uses as the origin of each gesture. Methods that change the parameters push them
 * to the window manager only while the view has a parent, so they may be called before
 * attachToWindow.
 */
package com.garnelin.ui.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.garnelin.ui.Logger;
import com.plugin.base.utils.DimensionsUtils;

/**
 * 悬浮球基类
 */
public class BaseFloatView extends FrameLayout {

    /**
     * 窗口管理器
     */
    public final WindowManager windowManager;

    /**
     * 设置浮窗布局的位置
     */
    public WindowManager.LayoutParams layoutParams;

    /**
     * 创建布局参数
     */
    public final void initLayoutParams() {
        //窗口布局参数
        layoutParams = new WindowManager.LayoutParams();
        //浮窗的宽度
        layoutParams.width = viewWidth;
        //浮窗的高度
        layoutParams.height = viewHeight;
        //浮窗的显示行为标志
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //默认背景透明
        layoutParams.format = PixelFormat.RGBA_8888;
        //来对齐视图并将其放置在容器内
        layoutParams.gravity = Gravity.TOP | Gravity.START;
    }

    /**
     * 调用方前缀
     */
    public final String logTag;

    /**
     * 宽度
     */
    public int viewWidth = DimensionsUtils.dp2px(50);
    /**
     * 高度
     */
    public int viewHeight = DimensionsUtils.dp2px(50);

    /**
     * 是否导航到边附
     */
    public boolean autoEdgeEnabled = false;
    /**
     * ACTION_DOWN的时候的X坐标，表示用户一开始按下屏幕时的X坐标
     */
    public float touchDownX;
    /**
     * ACTION_DOWN的时候的Y坐标，表示用户一开始按下屏幕时的Y坐标
     */
    public float touchDownY;
    /**
     * 浮窗上次停留位置的X坐标
     */
    public float lastX;
    /**
     * 浮窗上次停留位置的Y坐标
     */
    public float lastY;
    /**
     * 触发移动事件的最短距离
     */
    public final int touchSlop;
    /**
     * 子视图的数量上限
     */
    public int maxChildCount;


    /**
     * Used only to read the screen width for edge snapping and edge checks.
     */
    protected Context mContext;

    public enum Edge {
        LEFT, RIGHT, TOP, BOTTOM
    }

    /**
     * 设置浮窗的内容视图
     *
     * @param view 要显示的内容视图
     */
    public void addViewToLayout(View view) {
        // maxChildCount is 1 unless setChildViewNumber changes it, so a second add is rejected and
        // only logged.
        if (this.getChildCount() < maxChildCount) {
            Logger.getInstance().debug(logTag + view);
            //分配浮窗的布局参数,并添加到当前浮窗视图中
            this.addView(view, new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height));
        } else {
            Logger.getInstance().warn(logTag + "]\u6dfb\u52a0\u5b50\u89c6\u56fe\u5931\u8d25 , \u6570\u91cf\u9650\u5236\u4e3a" + maxChildCount);
        }
    }

    /**
     * 将浮窗添加到屏幕上
     */
    public void attachToWindow() {
        Logger.getInstance().debug(logTag + this.getParent());
        // The parent check makes repeated calls harmless: only the first adds the view and fires
        // onShow.
        if (this.getParent() == null) {
            windowManager.addView(this, layoutParams);
            if (callback != null) {
                callback.onShow();
            }
        }
    }

    /**
     * 自动贴边
     */
    public void autoEdge() {
        Logger.getInstance().debug(logTag + "");
        // The view snaps to the nearer horizontal edge and keeps its y, e.g. with a 1080 px
        // screen, x 400 is below 540 so it goes to 0, while x 700 goes to 1080 minus the view
        // width, 930 for a 150 px view.
        int phoneWidthPix = DimensionsUtils.getPhoneWidthPixels(mContext);
        if (layoutParams.x < phoneWidthPix / 2) {
            layoutParams.x = 0;
            if (callback != null) {
                callback.onEdgeStick(Edge.LEFT);
            }
        } else {
            layoutParams.x = phoneWidthPix - this.getWidth();
            if (callback != null) {
                callback.onEdgeStick(Edge.RIGHT);
            }
        }
        // updatePosition also copies the snapped x into lastX, so the next drag starts from the
        // edge.
        updatePosition(layoutParams.x, layoutParams.y);
    }

    @Override
    public void clearAnimation() {
        Logger.getInstance().debug(logTag + "]\u6e05\u9664\u52a8\u753b\u6548\u679c");
        super.clearAnimation();
        // Children are cleared too, matching startAnimation, which also animates each child.
        if (this.getChildCount() != 0) {
            for (int i = 0; i < this.getChildCount(); i++) {
                this.getChildAt(i).clearAnimation();
            }
        }
    }


    /**
     * 将浮窗从屏幕上移除
     */
    public void detachFromWindow() {
        Logger.getInstance().debug(logTag + "] , " + this.getParent());

        // Children are removed before the window, so a later attach starts with no content and
        // needs addViewToLayout again.
        this.removeAllViews();
        windowManager.removeView(this);
        if (callback != null) {
            callback.onRemove();
        }
    }

    /**
     * 当前是否在左或右边附上
     */
    public boolean isViewAtEdge() {
        // Checks only the left and right edges, using the same right edge formula as autoEdge, so
        // it is true right after a snap as long as the screen width and view width have not
        // changed.
        int phoneWidthPix = DimensionsUtils.getPhoneWidthPixels(mContext);
        int left = layoutParams.x;
        int right = phoneWidthPix - this.getWidth();
        return (left == 0 || left == right);
    }

    public interface IFloatViewCallback {
        /**
         * 视图被展示
         */
        void onShow();

        /**
         * 停止移动
         */
        void onStopMoving();

        /**
         * 点击视图
         */
        void onClick();

        /**
         * 移动视图
         */
        void onMove();

        /**
         * 移除视图
         */
        void onRemove();

        /**
         * 贴边
         */
        void onEdgeStick(Edge edge);
    }

    /**
     * Read only when a drag ends; a tap never snaps.
     */
    public void setAutoEdge(boolean value) {
        Logger.getInstance().debug(logTag + "]\u8bbe\u7f6e\u81ea\u52a8\u8d34\u8fb9\u529f\u80fd , " + value);
        autoEdgeEnabled = value;
    }

    /**
     * 设置子视图的数量上限
     */
    public void setChildViewNumber(int number) {
        Logger.getInstance().debug(logTag + "]\u8bbe\u7f6e\u5b50\u89c6\u56fe\u6570\u91cf , " + number);
        maxChildCount = number;
    }

    /**
     * 设置可移动
     */
    public void setMovable(boolean movable) {
        if (movable) {
            this.setOnTouchListener(new DragTouchListener());
        } else {
            //清除触摸事件
            this.setOnTouchListener(null);
        }

    }

    /**
     * 设置是否可点击
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // layoutParams is null until initLayoutParams runs, so an earlier call changes only the
        // View's own clickable state.
        if (layoutParams == null) {
            //避免空指针报错
            return;
        }
        // Setting or clearing FLAG_NOT_TOUCHABLE decides whether the window receives touches at
        // all, so false also stops dragging.
        if (clickable) {
            //移除 FLAG_NOT_TOUCHABLE 表示响应点击事件
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        } else {
            //添加 FLAG_NOT_TOUCHABLE 表示不响应点击事件
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        if (this.getParent() != null) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * 浮窗被触发的回调函数
     */
    public final IFloatViewCallback callback;

    public void setSize(int width, int height) {
        Logger.getInstance().debug(logTag + "]\u7684\u5bbd\u5ea6\u548c\u9ad8\u5ea6 Parent : " + this.getParent()
                + ", width : " + width + " , height : " + height);
        // Stored in the fields as well, so initLayoutParams would rebuild the parameters with the
        // new size.
        viewWidth = width;
        viewHeight = height;
        //只更新宽高,保留位置、gravity和触摸标志
        layoutParams.width = width;
        layoutParams.height = height;
        if (this.getParent() != null) {
            windowManager.updateViewLayout(this, layoutParams);
        }

    }

    /**
     * Unlike updatePosition, this never calls the window manager, so it suits setting the start
     * position before attaching; it also resets the drag origin.
     */
    public void setCustomPosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        lastX = x;
        lastY = y;
    }

    /**
     * 更新浮窗的位置
     *
     * @param x x
     * @param y y
     */
    public void updatePosition(int x, int y) {
        Logger.getInstance().debug(logTag + this.getParent() + x + y);

        layoutParams.x = x;
        layoutParams.y = y;
        lastX = x;
        lastY = y;
        if (this.getParent() != null) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }


    /**
     * 对自身及子视图执行动画效果。
     */
    @Override
    public void startAnimation(Animation animation) {
        Logger.getInstance().debug(logTag + "]\u6267\u884c\u52a8\u753b\u6548\u679c");
        super.startAnimation(animation);
        // The view itself is animated even when it has no children.
        if (this.getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < this.getChildCount(); i++) {
            this.getChildAt(i).startAnimation(animation);
        }
    }

    /**
     * 更新gravity
     *
     * @param gravity gravity
     */
    public void updateGravity(int gravity) {
        layoutParams.gravity = gravity;
        if (this.getParent() != null) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * @param callback 回调函数
     */
    public BaseFloatView(String logTag, Context context, WindowManager windowManager
            , IFloatViewCallback callback) {
        super(context);
        this.logTag = logTag;
        mContext = context;
        this.callback = callback;
        this.windowManager = windowManager;
        // Must run before setClickable, which edits layoutParams.flags and returns early while
        // they are null.
        initLayoutParams();
        //默认响应点击事件
        setClickable(true);
        // The slop is a fixed 5 pixels, compared with the straight line distance of the drag.
        touchSlop = 5;
        maxChildCount = 1;
        // Starts at the top-start corner, which Gravity.TOP | Gravity.START makes the origin for x
        // and y.
        setCustomPosition(0, 0);
    }


    public BaseFloatView(String logTag, Context context, WindowManager windowManager) {
        // Without a caller callback, events go to a LoggingCallback under the same tag.
        this(logTag, context, windowManager, new LoggingCallback(logTag));
    }

    @SuppressWarnings("all")
    private class DragTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw screen coordinates are used because the window itself moves under the finger, so
            // view-relative coordinates would shift as it moves.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:

                    //如果移动量大于阈值时,则回调移动事件
                    float moveX = event.getRawX() - touchDownX;
                    float moveY = event.getRawY() - touchDownY;
                    //更新浮动窗口位置参数,由于是整个窗口进行移动,所以这里给坐标赋值是相对于父窗口的坐标
                    layoutParams.x = (int) (lastX + moveX);
                    layoutParams.y = (int) (lastY + moveY);
                    windowManager.updateViewLayout(BaseFloatView.this, layoutParams);
                    float moveDistance = (float) Math.sqrt(moveX * moveX + moveY * moveY);
                    // onMove fires on every move event once the finger is more than 5 px from the
                    // press, not just once per drag.
                    if (moveDistance > touchSlop && callback != null) {
                        callback.onMove();
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    //当手指放开时,记录当前窗口的位置
                    lastX = layoutParams.x;
                    lastY = layoutParams.y;
                    if (callback != null) {
                        callback.onStopMoving();
                    }
                    //修改位置之后计算移动的距离
                    moveX = event.getRawX() - touchDownX;
                    moveY = event.getRawY() - touchDownY;
                    moveDistance = (float) Math.sqrt(moveX * moveX + moveY * moveY);
                    // A release closer than 5 px to the press counts as a click; exactly 5 px,
                    // e.g. offsets 3 and 4, is not below the slop, so it is handled as a move and
                    // may snap.
                    if (moveDistance < touchSlop && callback != null) {
                        //抬起手指时与按下手指时的距离小于阈值才会响应点击事件
                        callback.onClick();
                    } else {
                        //设置了移动 , 才会自动贴边
                        if (autoEdgeEnabled) {
                            autoEdge();
                        }
                    }
                    break;
                default:
                    break;
            }
            // Every event is consumed, so child views under a movable window do not receive these
            // touches.
            return true;
        }
    }


}
