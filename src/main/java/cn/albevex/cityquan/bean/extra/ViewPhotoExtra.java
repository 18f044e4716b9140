/*
 * Carries the image list and start position for a photo viewer, plus the window rectangle of the
 * thumbnail that was tapped, so the viewer can grow an image from it. The constructor first
 * normalizes the paths and then records that rectangle, but only for a non-empty list.
 * getSmallRect later returns the recorded rectangle, or moves it to the grid cell of the current
 * index. Post images get no moved rectangle.
 */
package cn.albevex.cityquan.bean.extra;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import cn.albevex.cityquan.util.AndroidUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看
 */
public class ViewPhotoExtra implements Serializable {
    public List<String> list;
    //是否是帖子
    public boolean isPost;
    public List<String> listH;
    public int index;

    private int initIndex;
    private int[] initRect;


    public ViewPhotoExtra(View smallRectView, boolean isPost, int index, List<String> list, List<String> listH){
        this.isPost = isPost;
        this.list = list;
        this.listH = listH;
        this.index = index;
        if(list!=null && !list.isEmpty()){
            fixImagePath();
            setSmallRect(smallRectView, index);
        }
    }

    /**
     * For posts, each entry is cut out of an optional [img]...[/img] wrapper, and listH is rebuilt
     * from scratch, ignoring the listH passed in. For example, "[img]a_thumb.jpg[/img]" gives s=5,
     * so list gets "a_thumb.jpg" and listH gets "a", cut at "_thumb". Without tags the whole
     * string is kept.
     */
    private void fixImagePath(){
        if(isPost) {
            List<String> fixList = new ArrayList<>();
            listH = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                String src = list.get(i);
                int s = src.indexOf("[img]");
                int e = src.indexOf("[/img]");
                int thumb = src.indexOf("_thumb");
                if (s != -1) {
                    s += "[img]".length();
                } else {
                    s = 0;
                }
                if (e == -1) {
                    e = src.length();
                }
                String fix = src.substring(s, e);
                listH.add(thumb==-1 ? fix : src.substring(s, thumb));
                fixList.add(i, fix);
            }
            list = fixList;
        }
        // For non-posts with no listH given, both names point to the same list.
        if(listH==null){
            listH = list;
        }
    }

    /**
     * Stores left, top, right, bottom in window coordinates, shifted up by the status bar height,
     * together with the index that was tapped.
     */
    private void setSmallRect(View smallRectView, int index){
        initIndex = index;
        int[] location = new int[2];
        smallRectView.getLocationInWindow(location);
        //windows中位置和屏幕坐标有出入
        location[1] -= AndroidUtils.getStatusBarHeight(smallRectView.getContext());
        initRect = new int[]{location[0], location[1], location[0] + smallRectView.getWidth(), location[1] + smallRectView.getHeight()};
    }

    public Rect getSmallRect(Context context, boolean isInit){
        Rect rect = null;
        if(initRect!=null && initRect.length == 4){
            rect = new Rect(initRect[0], initRect[1], initRect[2], initRect[3]);
        }
        // Returns the recorded rectangle as is when it is the first call or the index has not
        // moved; this is null if the list was empty.
        if(isInit || initIndex== index){
            return rect;
        }
        if(rect!=null && listH!=null && !listH.isEmpty()){
            if(!isPost){
                // Assumes a grid of 3 columns, or 2 columns when there are exactly four images.
                int lineNum = 3;
                if(listH.size()==4){
                    lineNum = 2;
                }
                // Example: initIndex 1, index 5, 3 columns gives vOffset 1-0=1 and hOffset 2-1=1,
                // so the rect moves one cell right and one cell down. Each cell step is the
                // thumbnail size plus a 3dp gap.
                int vOffset = index / lineNum - initIndex / lineNum;
                int hOffset = index % lineNum - initIndex % lineNum;
                int iW = rect.width();
                int iH = rect.height();
                int margin = AndroidUtils.dpToPx(context, 3f);
                int sL = hOffset * (iW + margin);
                int sT = vOffset * (iH + margin);
                rect.left += sL;
                rect.right += sL;
                rect.top += sT;
                rect.bottom += sT;
            }else{
                rect = null;
            }
        }else{
            rect = null;
        }
        return rect;
    }

}
