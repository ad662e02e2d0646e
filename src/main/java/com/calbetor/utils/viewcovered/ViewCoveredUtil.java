/*
 * Decides whether a view counts as covered. It first checks that the view's visible on-screen
 * rectangle spans its full measured width and the required height, then walks up the parent chain.
 * At each ancestor it returns true if that parent is not visible. When useInFragment is set, it
 * also tests the siblings that come after the current view in its parent, using
 * calculateOverlapArea to measure how much of the view's visible rectangle each one overlaps. The
 * walk ends with false once the parent is no longer a ViewGroup.
 */
package com.calbetor.utils.viewcovered;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.calbetor.utils.LogUtil;

/**
 * description：判断控件是否被覆盖
 */
public class ViewCoveredUtil {

    /**
     * Returns -1 if either rectangle is null, 0 if they are apart, otherwise the overlap area,
     * with x and y as the top-left corner, getLength added along x and getWidth along y. Example:
     * x 0, y 0, length 100, width 50 against x 60, y 20, length 100, width 100 overlaps over x
     * 60..100 and y 20..50, giving 40 * 30 = 1200.
     */
    static private double calculateOverlapArea(Rectangle recNew, Rectangle recBase) {

        if (recNew == null || recBase == null) {
            return -1;
        }

        double rect1_left = recNew.getX();
        double rect1_up = recNew.getY();
        double rect1_right = recNew.getX() + recNew.getLength();
        double rect1_bottom = recNew.getY() + recNew.getWidth();

        double rect2_left = recBase.getX();
        double rect2_up = recBase.getY();
        double rect2_right = recBase.getX() + recBase.getLength();
        double rect2_bottom = recBase.getY() + recBase.getWidth();


        // Rectangles whose edges only touch pass this test and reach the formulas below, which
        // then give an area of 0.
        if (rect1_left > rect2_right || rect1_right < rect2_left ||
                rect1_up > rect2_bottom || rect1_bottom < rect2_up) {
            return 0;
        }

        double lengthCover = Math.min(rect1_right, rect2_right) - Math.max(rect1_left, rect2_left);

        double widthCover = Math.min(rect1_bottom, rect2_bottom) - Math.max(rect1_up, rect2_up);

        return (lengthCover * widthCover);

    }

    /**
     * Returns getChildCount() when the view is not a child of parent, so the caller's start index
     * is past the end and its sibling loop runs zero times.
     */
    private static int indexOfViewInParent(View view, ViewGroup parent) {
        int index;
        for (index = 0; index < parent.getChildCount(); index++) {
            if (parent.getChildAt(index) == view) {
                break;
            }
        }
        return index;
    }

    /**
     * Returns true when the view counts as covered or clipped, and false only after every ancestor
     * up the chain passes.
     */
    public static boolean isViewCovered(View view, boolean isVideo, boolean useInFragment) {
        View curView = view;
        Rect currentViewRect = new Rect();
        // partVisible is false when no part of the view is on screen; currentViewRect then holds
        // the clipped area in screen coordinates.
        boolean partVisible = curView.getGlobalVisibleRect(currentViewRect);

        //视频只要求一半高度可见，其他要求完整高度可见
        int visibleHeightRequired = 0;
        if (isVideo) {
            // Example: a measured height of 300 px needs 150 px visible for a video and all 300 px
            // otherwise.
            visibleHeightRequired = view.getMeasuredHeight() / 2;
        } else {
            visibleHeightRequired = view.getMeasuredHeight();
        }

        boolean heightVisible = currentViewRect.bottom - currentViewRect.top >= (visibleHeightRequired);
        // Width has no allowance, so any horizontal clipping makes the view count as covered.
        boolean widthVisible = currentViewRect.right - currentViewRect.left >= view.getMeasuredWidth();
        boolean totalViewVisible = partVisible && heightVisible && widthVisible;


        if (!totalViewVisible) {
            LogUtil.d("isViewCovered: 1，if any part of the view is clipped by any of its parents,return true");
            return true;
        }

        // Each pass moves curView one level up, so the siblings checked at each level are those of
        // the view's ancestors as well as its own.
        while (curView.getParent() instanceof ViewGroup) {
            ViewGroup currentParent = (ViewGroup) curView.getParent();
            if (currentParent != null && currentParent.getVisibility() != View.VISIBLE) {
                LogUtil.d("isViewCovered: 2,if the parent of view is not visible,return true");
                return true;
            }

            if (useInFragment) {
                int start = indexOfViewInParent(curView, currentParent) + 1;//从view的索引值开始，如果有重叠的后续兄弟视图扣除被覆盖的面积后，
                // 其剩余的面积>=自身的50%，那么就认为该视图是可见的
                for (int i = start; i < (currentParent.getChildCount()); i++) {
                    //判断有无覆盖
                    // 该方法的作用是获取view在当前屏幕内的可视区域大小，
                    // 如果view完全不可见，则返回false,否则则返回true，并把可视区域大小赋值给visibleRect
                    Rect viewRect = new Rect();
                    // viewRect is always the original view's rectangle, even when curView is an
                    // ancestor; the intersection test below uses it, while the area uses
                    // currentViewRect from the start of the method.
                    view.getGlobalVisibleRect(viewRect);
                    //如果有兄弟覆盖，再判断想要覆盖的面积
                    View viewBrother = currentParent.getChildAt(i);
                    Rect brotherRect = new Rect();
                    if (viewBrother.getGlobalVisibleRect(brotherRect)) {
                        //存在有：在x轴与y轴上投影的交集>0
                        if (Rect.intersects(viewRect, brotherRect)) {
                            if (viewBrother.getVisibility() == View.VISIBLE) {
                                // Both rectangles are passed as left, top, width, height in screen
                                // coordinates.
                                double areaCover = calculateOverlapArea(new Rectangle(currentViewRect.left, currentViewRect.top, currentViewRect.width(), currentViewRect.height()), new Rectangle(brotherRect.left, brotherRect.top, brotherRect.width(), brotherRect.height()));
                                // Example: a 200 x 100 visible rectangle has area 20000, so an
                                // overlap of 10000 or more returns true.
                                if (areaCover >= currentViewRect.width() * currentViewRect.height() / 2.0) {
                                    return true;
                                }
                            }
                        }

                    }
                }
            }

            curView = currentParent;

            // currentViewRect is not recomputed in the loop, so this checks the view's own visible
            // rectangle after each level; a top or bottom edge at 0 ends the walk with true.
            if (currentViewRect.top == 0 || currentViewRect.bottom == 0) {
                return true;
            }
        }

        return false;

    }
}
