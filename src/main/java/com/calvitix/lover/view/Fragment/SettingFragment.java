/*
 * Shows the signed-in user's name and head image on the settings page, and opens
 * PersonInfoActivity with "isSetInfo" set to "1". onCreateView stores the two views in fields and
 * then calls setUserData, which reads the user map from LoginInfoManage. setUserData is public, so
 * it can be called again later to repaint, and it does nothing while the view does not yet exist.
 */
package com.calvitix.lover.view.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvitix.lover.R;
import com.calvitix.lover.common.util.ImageLoaderHelper;
import com.calvitix.lover.common.util.LoginInfoManage;
import com.calvitix.lover.view.activity.PersonInfoActivity;

import java.util.Map;

/**
 * 设置页：显示当前用户，个人信息的入口
 */
public class SettingFragment extends Fragment {

    private TextView textName;
    private ImageView imageHead;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        textName = (TextView) view.findViewById(R.id.setting_name);
        imageHead = (ImageView) view.findViewById(R.id.setting_head);
        view.findViewById(R.id.setting_person_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                intent.putExtra("isSetInfo", "1");
                startActivity(intent);
            }
        });
        // Must run after the fields are assigned; before that textName is null and setUserData
        // returns at once.
        setUserData();
        return view;
    }

    /**
     * 显示当前用户的名字和头像，视图未建立时不做处理
     */
    public void setUserData() {
        Map<String, Object> userInfo = LoginInfoManage.getInstance().getUserInfo();
        // Also returns when nobody is signed in, because the user map is null then.
        if (textName == null || userInfo == null) {
            return;
        }
        // Concatenating with "" turns a missing username into the text "null" instead of throwing.
        textName.setText(userInfo.get("username") + "");
        // headpath holds the id of stored image data (CropImageActivity writes the saveBigData id
        // there), and the helper loads that image into imageHead.
        ImageLoaderHelper.setImageWithBigDataId(userInfo.get("headpath") + "", imageHead, getActivity());
    }
}
