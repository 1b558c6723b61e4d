/*
 * Wraps a floating expandable list in a frame together with a letter index bar and a centred popup
 * label, so that touching a letter scrolls the list to that letter's group header. Most property,
 * binder and list calls are passed straight to the inner list. The attribute set, events and setup
 * go to a ThirdControl that this view creates and also hands to the list, so both share it.
 * Setting "indexdatasource" turns the bar on and fills its letters; until then the bar stays
 * hidden. Template names given in "templates" are queued on the list as dynamic item view methods.
 */
package com.galnovex.uap.um.control.floating;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnovex.uap.um.base.IUMListItemViewBinder;
import com.galnovex.uap.um.base.IUMListView;
import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBinderGroup;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.third.ThirdControl;

import org.json.JSONArray;
import org.json.JSONException;

public class AZGroupList extends FrameLayout implements UMControl, IUMListView, IBindingAble {

    /**
     * The letter listener reads this field on every touch rather than keeping its own reference,
     * so whatever setListView last stored is the list it scrolls.
     */
    private UMFloatingExpandListViewBase listView;

    public UMFloatingExpandListViewBase getListView() {
        return listView;
    }

    public void setListView(UMFloatingExpandListViewBase listView) {
        this.listView = listView;
    }

    /**
     * Handed to the side bar in initView; it starts invisible, and no code in this class shows it.
     */
    private TextView dialog;
    private FrameLayout.LayoutParams listParams;
    private FrameLayout.LayoutParams dialogParams;
    /**
     * Kept as a field so the "indexdatasource" branch can change the bar's height after the bar
     * has already been added.
     */
    private FrameLayout.LayoutParams sideBarParams;
    private SideBar sideBar;
    /**
     * One instance per view, also passed into the list's constructor, so the list and this wrapper
     * act on the same ThirdControl.
     */
    protected ThirdControl mControl = new ThirdControl(this);
    /**
     * Only ever set to true, by the "indexdatasource" property; it is still false while initView
     * runs from the constructor, so the bar always starts hidden.
     */
    private boolean isShowBar;

    public AZGroupList(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {

        listView = new UMFloatingExpandListViewBase(context, mControl);
        sideBar = new SideBar(context);
        dialog = new TextView(context);
        // Rounded grey background for the popup letter, with alpha 175 of 255, which is about 69
        // percent opaque.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#808080"));
        bg.setCornerRadius(10.0f);
        bg.setAlpha(175);
        dialog.setBackgroundDrawable(bg);
        dialog.setTextSize(40);
        dialog.setTextColor(Color.WHITE);
        dialog.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        dialog.setGravity(Gravity.CENTER);
        dialog.setVisibility(INVISIBLE);
        listParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // By default the bar is 26 units wide and as tall as the frame, and the popup is an 80 by
        // 80 square, each size converted by UMAttributeHelper.getSize.
        sideBarParams = new FrameLayout.LayoutParams(UMAttributeHelper.getSize("26"), ViewGroup.LayoutParams.MATCH_PARENT);
        dialogParams = new FrameLayout.LayoutParams(UMAttributeHelper.getSize("80"), UMAttributeHelper.getSize("80"));
        dialogParams.gravity = Gravity.CENTER;
        sideBarParams.gravity = Gravity.RIGHT | Gravity.CENTER;
        listParams.gravity = Gravity.CENTER;
        // Added in this order so the popup draws above the list and the bar above both, since
        // later children of a FrameLayout are drawn on top.
        addView(listView, listParams);
        addView(dialog, dialogParams);
        addView(sideBar, sideBarParams);

        sideBar.setTextView(dialog);
        if (!isShowBar) {
            sideBar.setVisibility(INVISIBLE);
        }


        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = listView.getPositionForSection(s);
                // A result of -1 means the letter has no group, and the list is then left where it
                // is.
                if (position != -1) {
                    //组头部
                    position =listView.getFlatListPosition(UMFloatingExpandListViewBase.getPackedPositionForGroup(position));
                    Log.v("sideBar","group index : "+position);
                    listView.setSelection(position);
                }

            }
        });
    }

    public boolean isShowBar() {
        return isShowBar;
    }


    @Override
    public void init() {
        listView.init();
        mControl.init();

    }

    @Override
    public void setup() {
        mControl.setup();

    }

    /**
     * Appends the code unchanged to the list's item view methods; setPropTemplates supplies codes
     * carrying a "dynamic:" prefix.
     */
    public void addListItemView(String code) {
        listView.mItemViewMethods.add(code);
    }

    public void setPropTemplates(String value) {
        // The value is a comma-separated list of template names that are trimmed, with empty
        // entries skipped, so " a, ,b" queues "dynamic:a" and "dynamic:b".
        String[] items = value.split(",");
        for (int i = 0; i < items.length; i++) {
            String fname = items[i].trim();
            if (!TextUtils.isEmpty(fname)) {
                addListItemView("dynamic:" + fname);
            }
        }
    }

    @Override
    public void setProperty(String name, String value) {
        if (name.equalsIgnoreCase("onitemcreat")) {
            listView.setProperty(name, value);
        } else if (name.equalsIgnoreCase("templates")) {
            setPropTemplates(value);
        } else if (name.equalsIgnoreCase("isshrinklist")) {
            // Only "true", in any letter case, turns the setting on; any other value, such as "1"
            // or "yes", turns it off.
            if (value.equalsIgnoreCase("true")) {
                listView.setIsshrinklist(true);
            } else {
                listView.setIsshrinklist(false);
            }
        } else if (name.equalsIgnoreCase("collapsed")) {
            // Same rule as isshrinklist: only "true", in any letter case, collapses the list.
            if (value.equalsIgnoreCase("true")) {
                listView.setCollapsed(true);
            } else {
                listView.setCollapsed(false);
            }
        } else if (name.equalsIgnoreCase("indexdatasource")) {
            // The bar is shown before the value is parsed, so if the JSON is invalid it stays
            // visible with whatever letters it already had.
            isShowBar = true;
            listView.setShowBar(isShowBar);
            sideBar.setVisibility(VISIBLE); //有数据源就显示出来
            try {
                // The value must be a JSON array whose elements are read as strings, e.g.
                // ["A","B","#"] gives three letters in that order.
                JSONArray js = new JSONArray(value);
                String[] st = new String[js.length()];
                for (int i = 0; i < js.length(); i++) {
                    st[i] = js.getString(i);
                }

                sideBar.letters = st;
                //设置 sideBarParams高度
                if (sideBar.letters.length < 15) {
                    // With fewer than 15 letters, the bar gets 30 units per letter, e.g. 10
                    // letters make it ten times getSize("30") tall, and its gravity keeps it
                    // vertically centred on the right.
                    sideBarParams.height = sideBar.letters.length * UMAttributeHelper.getSize("30");
                }else {
                    // With 15 or more letters, the bar returns to the full frame height, which
                    // also undoes a shorter height set by an earlier call.
                    if(sideBarParams.height!=LayoutParams.MATCH_PARENT) {
                        sideBarParams.height = LayoutParams.MATCH_PARENT;
                    }
                }
                invalidate();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (name.equalsIgnoreCase("bindfield")) {
            // From here on, each branch and the final else pass the pair unchanged to the list, so
            // the list handles any name not caught above.
            listView.setProperty(name, value);

        } else if (name.equalsIgnoreCase("datasource")) {
            listView.setProperty(name, value);

        } else if (name.equalsIgnoreCase("itemsource")) {
            listView.setProperty(name, value);

        } else if (name.equalsIgnoreCase("scrollto")
                || name.equalsIgnoreCase("rowno")) {
            listView.setProperty(name, value);
        } else if (name.equalsIgnoreCase("oddnumber-background-color")) {
            listView.setProperty(name, value);
        } else if (name.equalsIgnoreCase("even-background-color")) {
            listView.setProperty(name, value);
        } else if (name.equalsIgnoreCase("oddnumber-background-img")) {
            listView.setProperty(name, value);
        } else if (name.equalsIgnoreCase("even-background-img")) {
            listView.setProperty(name, value);
        } else if (name.equalsIgnoreCase("linedelshow")) {
            listView.setProperty(name, value);
        } else if (name.equalsIgnoreCase("visibleLoadMore")) {
            listView.setProperty(name, value);
        } else if (name.equalsIgnoreCase("visibleRefresh")) {
            listView.setProperty(name, value);
        } else if (name.equalsIgnoreCase("listreset")) {
            listView.setProperty(name, value);
        } else if (name.equalsIgnoreCase("slidingItems")) {
            listView.setProperty(name, value);
        } else {
            listView.setProperty(name, value);
        }
    }

    @Override
    public void setProperty(UMAttributeSet params) {
        mControl.setProperty(params);
    }

    @Override
    public String getProperty(String name) {
        // Every name, whether matched here or not, is answered by the list.
        if (name.equalsIgnoreCase("rowindex")) {
            return listView.getProperty(name);
        } else if (name.equalsIgnoreCase("status")) {
            return listView.getProperty(name);
        } else if (name.equalsIgnoreCase("row")) {
            return listView.getProperty(name);
        }
        return listView.getProperty(name);
    }

    @Override
    public String getAllProperty() {
        // The property dump is the shared ThirdControl's string form.
        return mControl.toString();
    }

    @Override
    public void setEvent(String eventName, OnEventListener l) {
        mControl.setEvent(eventName, l);
    }

    @Override
    public void addView(View child) {
        // A non-null child is cast to UMControl and forwarded to the list only when it reports a
        // non-empty "list-type"; any other child is not added anywhere.
        if (child != null) {
            String type = ((UMControl) child).getProperty("list-type");
            if (!TextUtils.isEmpty(type)) {
                listView.addView(child);
            }

        }

    }

    @Override
    public View getItemView(int index, IBinderGroup group, int position) {
        return null;
    }


    @Override
    public int getLevel(int position) {
        return listView.getLevel(position);
    }

    @Override
    public IUMListItemViewBinder getItemViewBinder(int index) {

        return listView.getItemViewBinder(index);
    }

    @Override
    public IUMListItemViewBinder getItemViewBinder() {
        return listView.getItemViewBinder();
    }

    @Override
    public void addItemViewBinder(IUMListItemViewBinder value) {
        listView.addItemViewBinder(value);
    }

    @Override
    public String getListProperty(UMEventArgs args) {
        return listView.getListProperty(args);
    }

    @Override
    public void setListProperty(UMEventArgs args) {
        listView.setListProperty(args);
    }

    @Override
    public IBinder getBinder() {
        return listView.getBinder();
    }

    @Override
    public IBinder getBinder(boolean isCreate) {
        return listView.getBinder(isCreate);
    }

    @Override
    public void setBinder(IBinder binder) {
        listView.setBinder(binder);
    }

}
