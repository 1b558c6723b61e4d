/*
 * Lists the .jpg, .png and .jpeg files directly inside one folder and shows them in a three-column
 * grid above a done button, inside the given Activity. The constructor reads the folder first,
 * because initView builds the grid adapter from that list. The adapter reports a count, which is
 * shown on the button. Pressing the button copies the adapter's selected paths into this view's
 * map under keys path0, path1 and so on, shows the total and finishes the Activity.
 */
package com.galnovex.uap.um.control.image;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageGridLayot extends LinearLayout {

    /**
     * GridView 的分列数
     */
    private static final int NUMBER_OF_COLUMNS = 3;

    public static final String EXTRA_IMAGE_LIST = "imagelist";

    private GridView mGridView;
    private Button mButton;
    /**
     * Filled by initData before initView hands it to the adapter; it is left empty when the folder
     * cannot be listed.
     */
    List<ImageItem> mdataList;

    private int windowsHeight;
    private int windowsWight;
    ImageGridAdapter adapter;
    /**
     * Holds the done button's result, keyed "path" plus a zero-based index; here it is only logged
     * and counted.
     */
    Map<String, String> map = new HashMap<String, String>();

    private Activity mActivity;

    public ImageGridLayot(Activity activity, String path) {
        super(activity);
        mActivity = activity;

        initData(path);

        initView();

        mButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Values are taken in whatever order the adapter's map yields them, so the key
                // numbering follows that order, not the order of the grid.
                ArrayList<String> list = new ArrayList<String>();
                Collection<String> c = adapter.map.values();
                Iterator<String> it = c.iterator();
                for (; it.hasNext(); ) {
                    list.add(it.next());
                }

                for (int iList = 0; iList < list.size(); iList++) {
                    String strName = list.get(iList);
                    map.put("path" + iList, strName);
                }
                Log.e("PATH", map.toString());

                // The toast counts the entries in this view's map, e.g. three stored paths show
                // "共选择3张".
                Toast.makeText(mActivity, "共选择" + map.size() + "张", Toast.LENGTH_SHORT).show();

                // Closes the host Activity right after the toast is queued.
                mActivity.finish();
            }
        });
    }

    private void initData(String path) {
        mdataList = new ArrayList<ImageItem>();
        File file = new File(path);
        File[] subFile = file.listFiles();
        // 目录不存在或不可读时没有文件
        if (subFile == null) {
            return;
        }

        for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
            // 判断是否为文件夹
            if (!subFile[iFileLength].isDirectory()) {
                String filename = subFile[iFileLength].getName();
                // 判断是否为图片
                if (filename.trim().toLowerCase().endsWith(".jpg")
                        || filename.trim().toLowerCase().endsWith(".png")
                        || filename.trim().toLowerCase().endsWith(".jpeg")) {

                    // The folder path is joined to the name with no separator added, so the path
                    // must end with one, e.g. "/sdcard/pics/" + "a.jpg".
                    String strName = path + filename;
                    ImageItem mImageItem = new ImageItem();
                    mImageItem.setImagePath(strName);
                    mdataList.add(mImageItem);

                }
            }
        }
    }

    private void initView() {
        /**
         * 获取分辨率
         */
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mActivity).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        windowsHeight = dm.heightPixels;
        windowsWight = dm.widthPixels;

        /**
         * 布置界面
         */
        LinearLayout.LayoutParams LaParames = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(LaParames);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.BLACK);
        // The grid's weight of 9 and the bottom bar's weight of 1, out of a sum of 10, split the
        // leftover height between them.
        setWeightSum(10);

        /**
         * 开始初始化各部件
         */
        mGridView = new GridView(mActivity);
        LinearLayout.LayoutParams GVparames = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        GVparames.weight = 9;
        mGridView.setVerticalSpacing(8);
        mGridView.setHorizontalSpacing(8);
        mGridView.setNumColumns(NUMBER_OF_COLUMNS);
        mGridView.setLayoutParams(GVparames);

        LinearLayout mLinearLayout2 = new LinearLayout(mActivity);
        mLinearLayout2.setOrientation(VERTICAL);
        LinearLayout.LayoutParams L2params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, windowsHeight / 10);
        L2params.weight = 1;
        mLinearLayout2.setLayoutParams(L2params);

        //用来当做一条分界线的
        TextView mTextView = new TextView(mActivity);
        LinearLayout.LayoutParams TVparmes = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        mTextView.setLayoutParams(TVparmes);


        mButton = new Button(mActivity);
        LinearLayout.LayoutParams BParames = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mButton.setLayoutParams(BParames);
        mButton.setBackgroundColor(Color.BLUE);
        mButton.setTextSize(20);
        mButton.setTextColor(Color.BLACK);
        mButton.setText("完成");

        mLinearLayout2.addView(mTextView);
        mLinearLayout2.addView(mButton);

        addView(mGridView);
        addView(mLinearLayout2);

        // A transparent selector hides the grid's default press highlight.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new ImageGridAdapter(mActivity, mdataList, mGridView);
        mGridView.setAdapter(adapter);
        // The adapter calls back with its count, which replaces the button label, e.g. a count of
        // 2 shows 完成(2).
        adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
            @Override
            public void onListen(int count) {
                mButton.setText("完成" + "(" + count + ")");
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // A tap only redraws the grid from the adapter; this listener changes no selection
                // itself.
                adapter.notifyDataSetChanged();

            }
        });

    }

}
