/*
 * Manages a popup grid of eight fixed slots that mirror an ordered list of up to eight AppDataInfo
 * entries. init inflates the layout, wires the slot views in initContainer and creates the popup,
 * and showAppTabWindow displays it centred on root. putAppInTabGroup and removeAppFromTabGroup
 * change appTabList and then repaint the first appTabList.size() slots, so slot i stands for list
 * entry i. A long press on a slot icon reveals delete icons on occupied slots, and each delete
 * icon removes the entry for its own slot.
 */
package com.galnovex.emm.hgclient.appstore.controler;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.hgclient.appstore.database.AppDataInfo;

import java.util.ArrayList;
import java.util.List;

public class AppTabControler {

    private PopupWindow popupWindow;

    private LinearLayout containerRoot;
    private LinearLayout space1;
    private LinearLayout space2;
    private LinearLayout space3;
    private LinearLayout space4;
    private LinearLayout space5;
    private LinearLayout space6;
    private LinearLayout space7;
    private LinearLayout space8;
    Context context;
    ViewGroup root;
    /**
     * Ordered entries shown in the slots. Index i maps to containerTabList slot i, and the size
     * stays between 0 and 8.
     */
    List<AppDataInfo> appTabList;
    /**
     * The eight slot containers in grid order. Each carries its ViewHolder as its view tag, and
     * that tag is how the other methods reach the slot's icons.
     */
    List<LinearLayout> containerTabList;
    /**
     * Set by the first long press on a slot. While it is true, later long presses return false and
     * change nothing.
     */
    boolean appStatus=false;
    public AppTabControler(Context context, ViewGroup root){
        this.context=context;
        this.root=root;
        init();
    }
    private void init(){
        appTabList=new ArrayList<>();
        containerTabList=new ArrayList<>();
        View gridLayout= LayoutInflater.from(context).inflate(R.layout.app_tab_app_list,null);
        containerRoot=(LinearLayout)gridLayout.findViewById(R.id.container_root);
        ImageView tabHome=(ImageView)gridLayout.findViewById(R.id.tab_home);
        tabHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The home icon appends a new, empty AppDataInfo.
                putAppInTabGroup(new AppDataInfo());
            }
        });
        // Must run before any add or remove, since both methods index into containerTabList.
        initContainer(gridLayout);
        popupWindow=new PopupWindow(context);
        popupWindow.setContentView(gridLayout);
        // PopupWindow sizes are in pixels: 700 tall and 550 wide.
        popupWindow.setHeight(700);
        popupWindow.setWidth(550);
    }
    public void putAppInTabGroup(AppDataInfo appDataInfo){
        // Works as a queue capped at eight. With 8 entries, index 0 (the oldest) is dropped and
        // the new entry is appended, so the size stays 8. With 3 entries, the new entry becomes
        // index 3.
        if(appTabList.size()<8){
            appTabList.add(appDataInfo);
        }else{
            appTabList.remove(0);
            appTabList.add(appDataInfo);
        }
        // Every occupied slot gets the same drawable resource, and no data from the entry is used
        // for the image.
        for(int i=0;i<appTabList.size();i++){
            ViewHolder holder=(ViewHolder)containerTabList.get(i).getTag();
            holder.appIcon.setImageResource(R.drawable.aaaa);
        }
        containerRoot.invalidate();
    }
    public void removeAppFromTabGroup(int position){
        // Positions at or beyond the current size are ignored.
        if(position>=appTabList.size()){
            return;
        }
        appTabList.remove(position);
        // After remove shifts later entries left, occupied slots are given a black background and
        // then the shared image.
        for(int j=0;j<appTabList.size();j++){
            ViewHolder holder=(ViewHolder)containerTabList.get(j).getTag();
            holder.appIcon.setBackgroundColor(Color.BLACK);
        }
        for(int i=0;i<appTabList.size();i++){

            ViewHolder holder=(ViewHolder)containerTabList.get(i).getTag();
            holder.appIcon.setImageResource(R.drawable.aaaa);

        }
        // After removal, the slot at index size is the one the last entry left empty. For example,
        // with 5 entries and position 2 removed, slots 0 to 3 are redrawn, and slot 4 is cleared
        // and its delete icon hidden. The size here is at most 7, so the index stays within the
        // eight slots.
        ViewHolder vacated=(ViewHolder)containerTabList.get(appTabList.size()).getTag();
        vacated.appIcon.setImageDrawable(null);
        vacated.deleteIcon.setVisibility(View.INVISIBLE);
        containerRoot.invalidate();
    }
    public void showAppTabWindow(){
        popupWindow.showAtLocation(root, Gravity.CENTER,0,0);
    }
    private void initContainer(final View gridLayout){
        // The eight slots are built identically and differ only in view id, delete-icon tag and
        // insertion order into containerTabList. That order fixes the rule that the list index
        // equals the grid position.
        space1=(LinearLayout)gridLayout.findViewById(R.id.space1);
        View conItem1=LayoutInflater.from(context).inflate(R.layout.app_tab_app_item,null);
        ViewHolder vhholder1=new ViewHolder();
        vhholder1.appIcon=(ImageView)conItem1.findViewById(R.id.app_img);
        vhholder1.deleteIcon=(ImageView)conItem1.findViewById(R.id.delete_icon);
        vhholder1.deleteIcon.setTag(1);
        space1.addView(conItem1);
        // The ViewHolder is stored as the container's tag so that add, remove and the handlers can
        // find this slot's icons.
        space1.setTag(vhholder1);
        containerTabList.add(space1);

        space2=(LinearLayout)gridLayout.findViewById(R.id.space2);
        View conItem2=LayoutInflater.from(context).inflate(R.layout.app_tab_app_item,null);
        ViewHolder vhHolder2=new ViewHolder();
        vhHolder2.appIcon=(ImageView)conItem2.findViewById(R.id.app_img);
        vhHolder2.deleteIcon=(ImageView)conItem2.findViewById(R.id.delete_icon);
        vhHolder2.deleteIcon.setTag(2);
        space2.addView(conItem2);
        space2.setTag(vhHolder2);
        containerTabList.add(space2);

        space3=(LinearLayout)gridLayout.findViewById(R.id.space3);
        View conItem3=LayoutInflater.from(context).inflate(R.layout.app_tab_app_item,null);
        ViewHolder vhHolder3=new ViewHolder();
        vhHolder3.appIcon=(ImageView)conItem3.findViewById(R.id.app_img);
        vhHolder3.deleteIcon=(ImageView)conItem3.findViewById(R.id.delete_icon);
        vhHolder3.deleteIcon.setTag(3);
        space3.addView(conItem3);
        space3.setTag(vhHolder3);
        containerTabList.add(space3);

        space4=(LinearLayout)gridLayout.findViewById(R.id.space4);
        View conItem4=LayoutInflater.from(context).inflate(R.layout.app_tab_app_item,null);
        ViewHolder vhHolder4=new ViewHolder();
        vhHolder4.appIcon=(ImageView)conItem4.findViewById(R.id.app_img);
        vhHolder4.deleteIcon=(ImageView)conItem4.findViewById(R.id.delete_icon);
        vhHolder4.deleteIcon.setTag(4);
        space4.addView(conItem4);
        space4.setTag(vhHolder4);
        containerTabList.add(space4);

        space5=(LinearLayout)gridLayout.findViewById(R.id.space5);
        View conItem5=LayoutInflater.from(context).inflate(R.layout.app_tab_app_item,null);
        ViewHolder vhHolder5=new ViewHolder();
        vhHolder5.appIcon=(ImageView)conItem5.findViewById(R.id.app_img);
        vhHolder5.deleteIcon=(ImageView)conItem5.findViewById(R.id.delete_icon);
        vhHolder5.deleteIcon.setTag(5);
        space5.addView(conItem5);
        space5.setTag(vhHolder5);
        containerTabList.add(space5);

        space6=(LinearLayout)gridLayout.findViewById(R.id.space6);
        View conItem6=LayoutInflater.from(context).inflate(R.layout.app_tab_app_item,null);
        ViewHolder vhHolder6=new ViewHolder();
        vhHolder6.appIcon=(ImageView)conItem6.findViewById(R.id.app_img);
        vhHolder6.deleteIcon=(ImageView)conItem6.findViewById(R.id.delete_icon);
        vhHolder6.deleteIcon.setTag(6);
        space6.addView(conItem6);
        space6.setTag(vhHolder6);
        containerTabList.add(space6);

        space7=(LinearLayout)gridLayout.findViewById(R.id.space7);
        View conItem7=LayoutInflater.from(context).inflate(R.layout.app_tab_app_item,null);
        ViewHolder vhHolder7=new ViewHolder();
        vhHolder7.appIcon=(ImageView)conItem7.findViewById(R.id.app_img);
        vhHolder7.deleteIcon=(ImageView)conItem7.findViewById(R.id.delete_icon);
        vhHolder7.deleteIcon.setTag(7);
        space7.addView(conItem7);
        space7.setTag(vhHolder7);
        containerTabList.add(space7);

        space8=(LinearLayout)gridLayout.findViewById(R.id.space8);
        View conItem8=LayoutInflater.from(context).inflate(R.layout.app_tab_app_item,null);
        ViewHolder vhHolder8=new ViewHolder();
        vhHolder8.appIcon=(ImageView)conItem8.findViewById(R.id.app_img);
        vhHolder8.deleteIcon=(ImageView)conItem8.findViewById(R.id.delete_icon);
        vhHolder8.deleteIcon.setTag(8);
        space8.addView(conItem8);
        space8.setTag(vhHolder8);
        containerTabList.add(space8);
        // Every slot icon gets the same long-press behaviour, which ignores which slot was
        // pressed. Each delete icon's click handler relies only on that icon's own tag.
        for(int i=0;i<containerTabList.size();i++) {
            ViewHolder vhHolder=(ViewHolder)containerTabList.get(i).getTag();
            vhHolder.appIcon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(appStatus){
                        return false;
                    }else {
                        appStatus=true;
                    }
                    // Only occupied slots, those with indices below appTabList.size(), have their
                    // delete icons made visible.
                    for(int j=0;j< appTabList.size();j++){
                        ViewHolder viewHolder = (ViewHolder) containerTabList.get(j).getTag();
                        viewHolder.deleteIcon.setVisibility(View.VISIBLE);
                    }
                    gridLayout.invalidate();
                    return true;
                }
            });
            // For example, the third slot's delete icon carries tag 3 and removes list index 2,
            // and the remaining entries shift left.
            vhHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // delete icon tags are 1-based slot numbers
                    removeAppFromTabGroup((int)view.getTag() - 1);
                }
            });
        }
    }
    /**
     * Per-slot references to the app image and its delete icon, reached through the container's
     * tag.
     */
    class ViewHolder{
        int position;
        ImageView appIcon;
        ImageView deleteIcon;
    }
}
