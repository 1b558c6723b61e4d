/*
 * Builds a list row that forwards click and long click to its owning list and flashes a mask child
 * for 300 ms on press. It also lets the user swipe left to reveal either one delete button or a
 * row of action buttons described by a JSON string. The factories create and createGroup wire the
 * row to a plain or expandable list and copy that list's button JSON. Touches pass through
 * onInterceptTouchEvent, which records the start point and takes over sideways drags, and then
 * onTouchEvent, which builds the panel lazily, scrolls viewMove and opens or closes the row on
 * release. A static openItem lets opening one row close the one opened before.
 */
package com.galnovex.uap.um.control.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.base.UMListViewBase;
import com.galnovex.uap.um.binder.SimpleBinderGroup;
import com.galnovex.uap.um.control.UMImageButton;
import com.galnovex.uap.um.control.floating.UMFloatingExpandListViewBase;
import com.galnovex.uap.um.core.ActionProcessor;
import com.galnovex.uap.um.util.BitmapUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XListItemView extends RelativeLayout {

    /**
     * Id of the optional mask child that sendMaskMessage shows and MyHandler hides again; rows
     * without such a child get no flash.
     */
    public final static int XListItemMasterID = 20002;
    /**
     * Id given to every row by both factories.
     */
    public final static int ROOT_ID = 168;
    /**
     * Id of the action panel container, used by both close methods to find and remove it.
     */
    private final static int DETTLEIV=34;

    /**
     * Shared by every row: set once a drag moves more than 10 px sideways, then read and cleared
     * by the long-click listener in create, so a long press that followed a drag skips the mask
     * flash.
     */
    private static boolean showClickBg = false;
    /**
     * JSON array of button specs copied from the list by the factories; empty means the swipe
     * reveals the single delete button instead of custom buttons.
     */
    private String customViewsData ="";

    public boolean isShowClickBg() {
        return showClickBg;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    /**
     * Row index in a plain list, -1 until create sets it.
     */
    private int mPosition = -1;
    private int childPositin;
    private int groupIndex;
    private boolean isGroup;

    /**
     * Owning list; its type decides which API receives clicks and current-row updates, and where
     * the swipe-enabled check is read.
     */
    private ListView mList = null;

    private XListItemView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean result  = false;

        // Lists of these two types can switch swipe off through isLinedelshow, and then the row
        // behaves as a plain view; any other list type always gets the swipe handling below.
        if (mList instanceof UMListViewBase) {
            if(!((UMListViewBase)mList).isLinedelshow()){
                result=super.onTouchEvent(event);
                return result;
            }
        }else if( mList instanceof UMFloatingExpandListViewBase) {
            if (!((UMFloatingExpandListViewBase) mList).isLinedelshow()) {
                result = super.onTouchEvent(event);
                return result;
            }
        }

        // startX comes only from onInterceptTouchEvent, which sees the down event first; startY is
        // taken again here.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            Log.d("XListItemView","onTouchEvent-down");
            startY = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The action panel is built on the first move, once getHeight() gives the row's real
            // height, and never for group headers.
            if(!isAddView && !isGroup){
                if(TextUtils.isEmpty(customViewsData)){
                    addDeleteView();
                }
                else{
                    addCustomView();
                }
            }
            int step = (int)(event.getX() - startX );
            Log.d("XListItemView","onTouchEvent-move ("+step+")" + "isOpen="+isOpen);
            if(Math.abs(step) > 10){
                showClickBg = true;
            }

            // A negative step is a leftward drag. A closed row follows the finger up to MAX: with
            // MAX 300, step -120 gives scrollTo(120) and step -400 gives scrollTo(300). An open
            // row is pulled back by a rightward drag: step 100 gives scrollTo(200).
            if (step < 0) {
                if(!isOpen){
                    if(step < 0- MAX)
                        step = 0 - MAX;
                    viewMove.scrollTo(0-step, 0);
                }
            }else {
                if(isOpen){
                    viewMove.scrollTo(0-step+MAX, 0);
                }
            }
            return result;
        }
        else if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL ) {
            Log.d("XListItemView","onTouchEvent-up or cnacel"+event.getAction());
            int step = (int)(event.getX() - startX );
            int stepY =  (int) (event.getY() - startY);
            Log.d("XListItemView","onTouchEvent-up or cnacel step<0===yyy"+event.getY()+"|"+ stepY+"|stepY="+startY);
            // The two vertical ranges overlap and together cover every value, so any release more
            // than 10 px left of the start opens the row, e.g. step -40 with stepY 500; every
            // other release closes it.
            if( (step < -10 && Math.abs(stepY) < 300)  || (step < -10 && Math.abs(stepY) > 200))
            {
                openDeleteStatus();
            } else{
                // Releasing an open row returns without calling super, so the touch that closes it
                // does not also click the row.
                if(isOpen){
                    closeDeleteStatus();
                    return result;
                }
                closeDeleteStatus();
            }
            // Any horizontal drift over 3 px likewise skips super, so a drag is never delivered as
            // a click.
            if (Math.abs(step) > 3 )
                return result;
        }

        result = super.onTouchEvent(event);
        Log.d("XListItemView","onTouchEvent-result="+result);
        return result;

    }

    /**
     * The row most recently opened, shared by all rows, so opening another one can close it first.
     */
    private static XListItemView openItem = null;
    /**
     * Width in pixels of the revealed panel and the limit for the drag; addCustomView replaces it
     * with the summed width of its buttons.
     */
    private int MAX = UMAttributeHelper.getSize("100dp");
    /**
     * Closes any other open row first, then scrolls viewMove's content left by MAX to show the
     * whole panel and records this row as the open one.
     */
    public void openDeleteStatus() {
        if (openItem != null && openItem != this) {
            openItem.closeOtherDeleteStatus();
            Log.i("XListItemView", "close potion=" + ((XListItemView) openItem).getPosition());
        }
        viewMove.scrollTo(MAX,0);
        Log.i("XListItemView", "openDeleteStatus");
        isOpen = true;
        openItem = this;
    }

    /**
     * Called on the previous openItem, so openItem and this are the same row here. In
     * custom-button mode the panel is removed so the next swipe rebuilds it and recomputes MAX;
     * the single delete panel is kept and reused, since isAddView stays true.
     */
    public void closeOtherDeleteStatus() {
        viewMove.scrollTo(0, 0);
        isOpen = false;

        if(!TextUtils.isEmpty(customViewsData)&& ((XListItemView)openItem).findViewById(DETTLEIV)!=null){
            ((XListItemView)openItem).removeView(((XListItemView) openItem).findViewById(DETTLEIV));
            isAddView = false;
        }

    }

    /**
     * Same reset for this row; used on release and by both panel listeners after they run their
     * action.
     */
    public void closeDeleteStatus() {
        Log.i("XListItemView", "close potion=" + getPosition());
        viewMove.scrollTo(0, 0);
        isOpen = false;

        if(!TextUtils.isEmpty(customViewsData)&& findViewById(DETTLEIV)!=null){
            removeView(findViewById(DETTLEIV));
            isAddView = false;
        }
    }

    private String delBtnColor = "";
    private String delImgNormal="";
    /**
     * Builds the single delete panel: MAX wide, as tall as the row, pinned right and inserted at
     * index 0 so it is drawn beneath the other children and shows only where viewMove's content
     * has scrolled away. It is a fixed red while delBtnColor is empty, otherwise the list's
     * colour, and its icon comes from a bundled file or a named image resource.
     */
    public void addDeleteView() {

        LinearLayout b = new LinearLayout(mList.getContext());
        b.setId(DETTLEIV);
        LayoutParams lp1 = new LayoutParams(MAX, getHeight());
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        b.setLayoutParams(lp1);
        b.setGravity(Gravity.CENTER);
        if (TextUtils.isEmpty(delBtnColor)){
            b.setBackgroundColor(Color.parseColor("#ff3a30"));
        }
        else {
            b.setBackgroundColor(Color.parseColor(((UMListViewBase) mList).getDelBtnColor()));
        }

        b.setOnTouchListener(delListener);

        ImageView iv = new ImageView(mList.getContext());
        String fileName = "del_list.png";
        if(TextUtils.isEmpty(delImgNormal)){
            Drawable drawable = BitmapUtil.getDrawableFromSrc("",fileName);
            iv.setBackgroundDrawable(drawable);
        }else{
            int imgNormalID = BitmapUtil.getImageResourceIDByImageFileName(mList.getContext(), delImgNormal);
            // A lookup result of 0 means no resource matched, so the icon stays without a
            // background.
            if (imgNormalID != 0) {
                iv.setBackgroundResource(imgNormalID);
            }
        }

        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        b.addView(iv, UMAttributeHelper.getSize("70"), UMAttributeHelper.getSize("40"));

        addView(b,0);

        isAddView = true;
    }
    /**
     * Builds one UMImageButton per JSON object, copying every key as a string property, and sizes
     * the panel to the sum of their widths. Example:
     * [{"onclick":"a"},{"width":"60","onclick":"b"}] gives the first object index 1, width 80 and
     * default red, and the second index 0, width 60 and default grey; addWidth is 140 and MAX
     * becomes the size of "140".
     */
    public void addCustomView()
    {
        try {
            JSONArray arrayTemp = new JSONArray(customViewsData);
            JSONArray array = new JSONArray();
            // Reversing and then walking the copy from its end visits the objects in their
            // original order while giving the first one the highest index.
            for (int intTemp = 0; intTemp < arrayTemp.length(); intTemp++) {
                int newInt = arrayTemp.length() - 1 - intTemp;
                array.put(arrayTemp.get(newInt));
            }
            LinearLayout b = new LinearLayout(mList.getContext());
            b.setId(DETTLEIV);
            LayoutParams lp = new LayoutParams(MAX, getHeight());
            int addWidth=0;
            for (int i = array.length() - 1; i >= 0; i--) {
                try {
                    JSONObject obj = (JSONObject) array.get(i);
                    UMImageButton imageButton = new UMImageButton(getContext());
                    imageButton.setId(ITEMID + i);
                    UMAttributeSet p = new UMAttributeSet();
                    // Buttons without a width count as 80; only the first two objects, at the two
                    // highest indices, get default colours when none is given.
                    if (!obj.has("width")) {
                        p.put("width", "80");
                        addWidth += 80;
                    }
                    if (!obj.has("background")) {
                        if (i == array.length() - 1) {
                            p.put("background", "#ff3a30");
                        }
                        if (i == array.length() - 2) {
                            p.put("background", "#D3D3D3");
                        }

                    }
                    Iterator<String> it = obj.keys();

                    while (it.hasNext()) {
                        String key = (String) it.next();
                        p.put(key, obj.getString(key));
                        // A width in the JSON must parse as an integer, otherwise getInt throws
                        // and the catch below skips adding this button.
                        if(key.equals("width")){
                            addWidth+=obj.getInt(key);
                        }
                        if (key.equals("onclick")) {
                            imageButton.setOnTouchListener(new ItemsTouchListener(imageButton, obj.getString(key)));
                        }

                    }
                    p.put("height", "fill");
                    imageButton.setProperty(p);
                    if (i == array.length() - 1) {
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    } else {
                        lp.addRule(RelativeLayout.LEFT_OF, (ITEMID + i + 1));
                    }
                    b.setLayoutParams(lp);
                    b.setGravity(Gravity.CENTER);
                    b.addView(imageButton);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // MAX is overwritten for this row, so drag clamping and openDeleteStatus use the
            // panel's real width from now on; lp already belongs to b, so its new width applies
            // when the panel is added.
            MAX = UMAttributeHelper.getSize(""+addWidth);
            lp.width=MAX;
            b.invalidate();
            addView(b, 0);
            isAddView = true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs the button's onclick action with the row position on any touch event that arrives while
     * the row is open, then closes the row; on a closed row the event is left unhandled.
     */
    class ItemsTouchListener implements View.OnTouchListener{
        UMImageButton imageButton = null;
        String action = "";
        public ItemsTouchListener(UMImageButton imageButton,String action)
        {
            this.imageButton=imageButton;
            this.action=action;
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = false;
            if (isOpen) {
                UMEventArgs args = ActionProcessor.getUMEventArgs(v);
                args.put("position",mPosition);
                ActionProcessor.execView(imageButton, action, args);
                closeDeleteStatus();
                result=true;
            }
            return result;
        }
    }

    /**
     * While the row is open, reports onitemdelete with the row position to a plain list's control
     * and closes the row; for an expandable list it only closes.
     */
    private View.OnTouchListener delListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result=false;
            if(isOpen){
                UMEventArgs args=ActionProcessor.getUMEventArgs(v);
                args.put("position",mPosition);
                if(mList instanceof UMListViewBase)
                {
                    ((UMListViewBase)mList).getmControl().onEvent("onitemdelete", v,args);
                }
                closeDeleteStatus();
                result=true;
            }
            return result  ;
        }
    };

    private boolean isIntercept = false;
    /**
     * Sees each gesture before the child views. Down records the start point used by onTouchEvent
     * and makes this row the list's current row. A move more than 15 px sideways, with swipe
     * enabled, returns true, so the rest of the gesture goes to onTouchEvent instead of the
     * children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(ev.getActionMasked() == MotionEvent.ACTION_DOWN){
            Log.i("XListItemView", "onInterceptTouchEvent=down");
            startX = ev.getX();
            startY = ev.getY();
            Log.i("XListItemView", "startYstartYstartYstartY==="+startY);
            if (mList instanceof UMListViewBase) {
                ((UMListViewBase) mList).setCurrentRow(getPosition());
            }else if(mList instanceof  UMFloatingExpandListViewBase)
            {
                ((UMFloatingExpandListViewBase) mList).setCurrentRow(getmGroupIndex(), getmChildPositin());
            }

        }
        if(ev.getAction() == MotionEvent.ACTION_MOVE){
            Log.i("XListItemView", "onInterceptTouchEvent=move");
            int step = (int) (ev.getX() - startX);
            if (mList instanceof UMListViewBase) {
                if(!((UMListViewBase)mList).isLinedelshow()){
                    //不启用滑动删除
                    return super.onInterceptTouchEvent(ev);
                }
            }else if( mList instanceof UMFloatingExpandListViewBase) {
                if (!((UMFloatingExpandListViewBase) mList).isLinedelshow()) {
                    //不启用滑动删除
                    return super.onInterceptTouchEvent(ev);
                }
            }
            if(Math.abs(step) > 15){
                return true;
            }
        }
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            Log.i("XListItemView", "onInterceptTouchEvent=up or cancel");
            isIntercept = false;
        }

        return isIntercept || super.onInterceptTouchEvent(ev);
    }

    /**
     * Builds a row for a plain list at the given position and hooks click and long click to the
     * list's doItemClick and doItemLongClick, flashing the mask first.
     */
    public static XListItemView create(ListView list, int position) {
        XListItemView item = new XListItemView(list.getContext());
        item.setId(ROOT_ID);

        item.mList = list;
        item.mPosition = position;

        item.setLayoutParams(new AbsListView.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (list instanceof UMListViewBase) {
             item.customViewsData=((UMListViewBase)list).getCustomViewsData();
        }
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof XListItemView) {
                    XListItemView item = (XListItemView) v;
                    if (item.mList instanceof UMListViewBase) {
                        sendMaskMessage(item);//mask操作

                        ((UMListViewBase) item.mList).doItemClick(item.getPosition());
                    }
                }
            }
        });

        item.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                boolean result = false;

                if (v instanceof XListItemView) {
                    XListItemView item = (XListItemView) v;
                    if (item.mList instanceof UMListViewBase) {

                        // 长按时使mask可视化
                        if (!showClickBg) {
                            sendMaskMessage(item);
                        }
                        // Cleared here so the next gesture starts without the drag flag.
                        showClickBg = false;

                        ((UMListViewBase) item.mList).doItemLongClick(item
                                .getPosition());
                        result = true;
                    }
                }
                return result;
            }
        });

        return item;
    }
    /**
     * Builds a row for an expandable list. A group header (isgroup true) gets no listeners and no
     * custom buttons, and onTouchEvent never adds a panel to it; a child row gets the list's
     * button JSON and click handlers that pass its child position and group index.
     */
    public static XListItemView createGroup(ListView list,int child,int group,boolean isgroup) {
            XListItemView item = new XListItemView(list.getContext());
            item.setId(ROOT_ID);

        item.mList = list;
        item.childPositin=child;
        item.groupIndex=group;


        item.setLayoutParams(new AbsListView.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        item.isGroup=isgroup;
        if(!isgroup) {
            if (list instanceof UMFloatingExpandListViewBase) {
                item.customViewsData=((UMFloatingExpandListViewBase)list).getCustomViewsData();
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof XListItemView) {
                        XListItemView item = (XListItemView) v;
                        if (item.mList instanceof UMFloatingExpandListViewBase) {
                            sendMaskMessage(item);//mask操作

                            ((UMFloatingExpandListViewBase) item.mList).doItemClick(item
                                    .getmChildPositin(), item.getmGroupIndex());
                        }
                    }
                }
            });

            item.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    boolean result = false;

                    if (v instanceof XListItemView) {
                        XListItemView item = (XListItemView) v;
                        if (item.mList instanceof UMFloatingExpandListViewBase) {
                            sendMaskMessage(item);//mask操作
                            ((UMFloatingExpandListViewBase) item.mList).doItemLongClick(item
                                    .getmChildPositin(), item.getmGroupIndex());

                            result = true;
                        }
                    }
                    return result;
                }
            });
        }

        return item;
    }

    public int getChildIndex() {
        return  0;
    }

    public void setGroupIndex(int g, int c) {
        this.setmGroupIndex(g);
        this.setmChildPositin(c);
    }

    /**
     * Sets only a group index, storing -1 as the child position.
     */
    public void setGroupIndex(int pos) {
        setGroupIndex(pos, -1);
    }

    /**
     * Created with the no-argument Handler constructor when the class is initialised, so it posts
     * to that thread's looper; the class must first be used on a looper thread such as the main
     * thread.
     */
    private static MyHandler myHandler = new MyHandler();

    // 长按或点击效果
    private static void sendMaskMessage(XListItemView item) {
        // 按下时使mask可视化
        View v = (View) item.findViewById(XListItemMasterID);
        // Rows without a mask child get no flash and no message.
        if (v != null) {
            v.setVisibility(View.VISIBLE);
            Message message = myHandler.obtainMessage();
            message.obj = item;
            // MyHandler hides the mask again after 300 ms.
            myHandler.sendMessageDelayed(message, 300);
        }
    }

    // 延时隐藏mask
    static class MyHandler extends Handler {
        /**
         * Holds the row from the latest message; only used inside handleMessage.
         */
        XListItemView view;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            view = (XListItemView) msg.obj;

            view.findViewById(XListItemMasterID).setVisibility(View.GONE);
        }
    }

    private SparseArray<SimpleBinderGroup> binderGroup = new SparseArray<SimpleBinderGroup>();

    float startX = 123456;
    float startY = 0;
    boolean onclickFlag = false;
    /**
     * True from openDeleteStatus until a close method runs; both panel listeners act only while it
     * is set.
     */
    boolean isOpen = false;
    /**
     * True once the action panel exists, so onTouchEvent does not build a second one.
     */
    boolean isAddView = false;
    View currentItemView = null;
    /**
     * View whose content is scrolled to uncover the panel; it must be set through setViewMove
     * before the first swipe, since every open, close and move scrolls it.
     */
    private View viewMove = null;

    public SparseArray<SimpleBinderGroup> getBinderGroup() {
        return binderGroup;
    }

    public void setBinderGroup(SparseArray<SimpleBinderGroup> binderGroup) {
        this.binderGroup = binderGroup;
    }

    /**
     * Base id for custom buttons: button i gets ITEMID + i.
     */
    private int ITEMID =111111;
    public void setViewMove(View viewMove) {

        this.viewMove = viewMove;
    }

    public int getmChildPositin() {
        return childPositin;
    }

    public void setmChildPositin(int mChildPositin) {
        this.childPositin = mChildPositin;
    }

    public int getmGroupIndex() {
        return groupIndex;
    }

    public void setmGroupIndex(int mGroupIndex) {
        this.groupIndex = mGroupIndex;
    }

}
