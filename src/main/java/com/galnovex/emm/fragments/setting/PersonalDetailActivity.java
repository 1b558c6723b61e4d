/*
 * Shows the signed-in user's profile from a JSON string passed in the intent extra "userData",
 * filling name, organization, phone, email and avatar, and lets the user replace the avatar. The
 * popup's click listener starts either a gallery pick or a camera capture, both with the same
 * request code. onActivityResult hands any returned intent to saveUserPhoto, which resolves the
 * image's file path, reads its EXIF rotation, and writes a scaled, rotated JPEG copy. It then
 * shows that copy, stores its path under "user_photo" and posts the file to the server.
 * takePhotoPopWin is set only by showPopFormBottom and is dismissed by the listener, so the popup
 * must be shown before its options are tapped.
 */
package com.galnovex.emm.fragments.setting;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.controls.angleimageView.RoundAngleImageView;
import com.galnovex.emm.controls.yypopupwindow.Login_spinner;
import com.galnovex.emm.core.R;
import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUniversalDataAccessor;
import com.galnovex.emm.util.LogMa;
import com.galnovex.emm.util.ToastUtils;
import com.galnovex.emm.util.image.YYBitmapUtil;
import com.galnovex.uap.um.runtime.UMFile;
import com.galnovex.uap.um.util.BitmapUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class PersonalDetailActivity extends Activity {

    private Login_spinner takePhotoPopWin;

    ActionBar actionBar;
    private TextView name;
    private TextView company;
    private TextView phone;
    private TextView emil;
    private String userData;
    private RoundAngleImageView user_image;
    /**
     * Shared by the gallery pick and the camera capture, so onActivityResult cannot tell the two
     * sources apart and treats both results the same way, reading the image location from
     * data.getData().
     */
    private static final int CAMERA_REQUSET = 1129;
    private static final String TAG = "PersonalDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yysetting_detail);
        init();
    }

    private void init() {
        initActionBar();
        initContent();
    }


    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle("个人信息");
        actionBar.setBackgroundColor(0xffffffff);
        actionBar.setHomeTitle("");
        actionBar.setHomeAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.yyplist_item_bg;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
    }

    private void initContent() {
        phone = (TextView)findViewById(R.id.phone);
        company = (TextView)findViewById(R.id.company);
        emil = (TextView)findViewById(R.id.emil);
        name = (TextView)findViewById(R.id.name);
        // Expected to be a JSON object string; a missing or empty extra skips parsing and leaves
        // every field at its layout default.
        userData = getIntent().getStringExtra("userData");
        user_image = (RoundAngleImageView)findViewById(R.id.user_img);

        findViewById(R.id.touxiang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        try {
            if(!TextUtils.isEmpty(userData)) {
                JSONObject js = new JSONObject(userData);
                name.setText(js.optString("name"));
                company.setText(js.optString("orgname"));
                // The literal text "null" is checked so that a null tel is not displayed as that
                // word.
                if ("null".equals(js.optString("tel")))
                    phone.setText(js.optString(""));
                else
                    phone.setText(js.optString("tel"));
                // An email given as the text "null" or left empty both clear the field.
                if("null".equals(js.optString("email"))||TextUtils.isEmpty(js.optString("email")))
                    emil.setText("");
                else
                    emil.setText(js.optString("email"));
                String imgUrl = js.optString("imgurl");
                // The avatar is loaded only when the URL is non-empty and holds no "=null" part;
                // for example, a query parameter whose value is null keeps the layout's default
                // image.
                if(!TextUtils.isEmpty(imgUrl)&&!imgUrl.contains("=null"))
                    x.image().bind(user_image, js.optString("imgurl"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Options are told apart by the tapped view's tag text ("相册" album, "拍照" take photo);
            // any other tag starts nothing, and the popup is dismissed after every tap.
            String tag = (String) v.getTag();
            if("相册".equals(tag)){
                photo();
            }
            if("拍照".equals(tag)){
                capture();
            }
            takePhotoPopWin.dismiss();
        }
    };

    public void showPopFormBottom(String src) {
        // A new popup is built on each call and centered over main_framlayout; the reference is
        // kept so the listener can dismiss it.
        takePhotoPopWin = new Login_spinner(this, onClickListener,src);
        takePhotoPopWin.showAtLocation((View) findViewById(R.id.main_framlayout), Gravity.CENTER
                , 0, 0);
    }

    private void photo() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Picking is limited to images in the internal-storage media collection.
        intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, CAMERA_REQUSET);
    }

    /******
     *
     *  拍照操作
     */
    private void capture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Reuses CAMERA_REQUSET, so a captured photo goes through the same saveUserPhoto path as a
        // gallery pick.
        startActivityForResult(intent, CAMERA_REQUSET);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; only a non-null result intent reaches saveUserPhoto.
        if(requestCode == CAMERA_REQUSET){
            if(null != data){
                Log.d(TAG, ""+data.toString());
                saveUserPhoto(data);
            }
        }
    }

    /*******
     *
     *
     * 保存照片
     */
    private void saveUserPhoto(Intent data){
        if(data == null){
            ToastUtils.showShort(PersonalDetailActivity.this, "MediaStore.Images no photo return");
        }
        //获取返回的文件所在路径
        String filepath = getUriToPath(PersonalDetailActivity.this, data.getData());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = YYBitmapUtil.getBitmap(PersonalDetailActivity.this, filepath);
        // The rotation comes from the original file's EXIF data, and the output goes to a fresh
        // random .jpg name on external storage, so the picked image itself is never overwritten.
        String newfile = rotaingImageView(readPictureDegree(filepath), bitmap, UMFile.getExternalStorageRandomFileName("jpg").getPath());
        // The view shows the saved rotated copy, not the original picture.
        x.image().bind(user_image, newfile);
        //保存图片路径
        YYApplication.getInstance().setValue("user_photo", newfile);
        // The source bitmap is recycled only after rotaingImageView has built its copy from it.
        if(!bitmap.isRecycled()){
            bitmap.recycle();
        }
        // The upload runs last, after the view and the stored path are updated, so the new avatar
        // shows locally whatever the server answers.
        uploadImage(newfile);
    }

    /*****
     *
     *
     * 上传图片
     */
    private void uploadImage(String filepath) {
        YYUniversalDataAccessor accessor = YYUniversalDataAccessor.getInstance(PersonalDetailActivity.this,"com.draveto.emm.login","updateImg");
        HashMap<String,Object> params=new HashMap<String, Object>();
        // usercode is the application value "user"; the image travels as a File object under
        // imginfo, with tp fixed to "none".
        params.put("usercode",YYApplication.getInstance().getValue("user"));
        params.put("tp","none");
        params.put("imginfo",new File(filepath));
        accessor.post(params, new YYUDACallback() {
            @Override
            public void onResult(JSONObject data) {
                // The server reply is only logged; neither success nor error changes the screen.
                LogMa.d(PersonalDetailActivity.this.getClass().getName(),data.toString());
            }

            @Override
            public void onError(String s) {
                LogMa.d(PersonalDetailActivity.this.getClass().getName(),"error: "+s);
            }
        });
    }

    /**
     * Queries the URI for _ID and DATA; when the resolver returns no cursor, the URI's own path is
     * used, and an empty cursor yields "".
     */
    private String getUriToPath(Context context, Uri uri) {
        String path;
        String[] proj = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(uri, proj, null, null, null);
        if (cur == null) {
            path = uri.getPath();
        } else {
            if (cur.moveToFirst()) {
                int photoPathIndex = cur
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cur.getString(photoPathIndex);
            } else {
                path = "";
            }
        }
        return path;
    }

    /**
     * Compresses the bitmap through BitmapUtil with bounds 480 and 800, then rotates it by angle
     * using a filtered matrix. The result is written as a JPEG at quality 100 to albumpath, and
     * that path is returned. For angle 90, a w by h bitmap becomes h by w. After an IOException
     * the path is still returned.
     */
    public String rotaingImageView(int angle, Bitmap bitmap, String albumpath) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        Bitmap bmp = BitmapUtil.compressImage(bitmap, 480, 800);

        Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        File file = new File(albumpath);
        try {

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));

            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            bos.flush();

            bos.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.toString();
    }


    /**
     * Maps EXIF orientation to clockwise degrees: ROTATE_90 gives 90, ROTATE_180 gives 180,
     * ROTATE_270 gives 270. Every other value, including a missing tag (read as NORMAL), mirrored
     * orientations and a failed read, gives 0.
     */
    public int readPictureDegree(String path) {

        int degree = 0;

        try {

            ExifInterface exifInterface = new ExifInterface(path);

            int orientation = exifInterface.getAttributeInt(

                    ExifInterface.TAG_ORIENTATION,

                    ExifInterface.ORIENTATION_NORMAL);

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

        } catch (IOException e) {

            e.printStackTrace();

        }

        return degree;

    }

}
