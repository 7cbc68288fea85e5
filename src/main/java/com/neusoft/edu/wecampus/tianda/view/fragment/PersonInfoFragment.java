/*
 * Shows the signed-in user's avatar, name, ID number, mobile number and email, all read from
 * values stored through PreferenceUtil. initView binds the views, and obtainData fills them on
 * every onResume, so the screen is reloaded whenever the fragment comes back to the front, such as
 * after the mobile or email edit screens opened from its rows. The back row hands control to the
 * hosting MainActivity.
 */
package com.neusoft.edu.wecampus.tianda.view.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.util.PreferenceUtil;
import com.neusoft.edu.wecampus.tianda.util.StringUtils;
import com.neusoft.edu.wecampus.tianda.view.activity.MainActivity;
import com.neusoft.edu.wecampus.tianda.view.activity.ModifyEmailActivity;
import com.neusoft.edu.wecampus.tianda.view.activity.ModifyMobileActivity;
import com.neusoft.edu.wecampus.tianda.view.fragment.base.BaseFragment;
import com.neusoft.edu.wecampus.tianda.view.widget.CircleImageView;

import java.io.File;

/**
 * 个人信息
 */

public class PersonInfoFragment extends BaseFragment {

    //头像
    private CircleImageView avaterImg;
    //名称
    private TextView name_text;
    //内部id
    private TextView idnumber_text;
    //手机号码
    private TextView mobile_text;
    //邮箱
    private TextView email_text;


    public PersonInfoFragment() {
    }

    /**
     * Puts the argument in the fragment's arguments Bundle under the key "agrs1", so it is kept if
     * the system re-creates the fragment.
     */
    public static PersonInfoFragment newInstance(String args) {
        PersonInfoFragment fragment = new PersonInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("agrs1", args);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        avaterImg = (CircleImageView) findViewById(R.id.avater_img);
        name_text = (TextView) findViewById(R.id.name_text);
        idnumber_text = (TextView) findViewById(R.id.idnumber_text);
        mobile_text = (TextView) findViewById(R.id.mobile_text);
        email_text = (TextView) findViewById(R.id.email_text);
    }


    //刷新我的界面头像
    private void refreshAvaterLogo(File file) {
        // The avatar is a local file whose path is stored under KEY_AVATER_FILE_PATH; Glide loads
        // it asynchronously and reports back through this target.
        Glide.with(getContext()).load(Uri.fromFile(file))
                .into(new ImageViewTarget<Drawable>(avaterImg) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // The drawable is set here directly because setResource below does
                        // nothing.
                        super.onResourceReady(resource, transition);
                        avaterImg.setImageDrawable(resource);
                    }

                    @Override
                    protected void setResource(Drawable resource) {

                    }

                    // If the file is missing or can't be decoded, the default head icon replaces
                    // whatever image the view held.
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        avaterImg.setImageResource(R.mipmap.head_icon);
                    }
                });

    }

    /**
     * Reloading here lets values stored while another activity was on top show up as soon as the
     * user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        obtainData();
    }

    @Override
    protected void obtainData() {
        //加载头像
        String path = PreferenceUtil.getString(getContext(), "KEY_AVATER_FILE_PATH", "");
        File srcFile = new File(path);
        refreshAvaterLogo(srcFile);

        //姓名
        if (StringUtils.isEmpty(PreferenceUtil.getString(getContext(), "userName", getString(R.string.no_name)))){
            name_text.setText(R.string.no_name);
        }else {
            name_text.setText(PreferenceUtil.getString(getContext(), "userName", getString(R.string.no_name)));
        }

        //身份证号
        if (StringUtils.isEmpty(PreferenceUtil.getString(getContext(), "idNumber", getString(R.string.no_idnumber)))){
            idnumber_text.setText(R.string.no_idnumber);
        }else {
            idnumber_text.setText(PreferenceUtil.getString(getContext(), "idNumber", getString(R.string.no_idnumber)));
        }

        //手机号码
        if (StringUtils.isEmpty(PreferenceUtil.getString(getContext(), "mobile", getString(R.string.no_mobile)))){
            mobile_text.setText(R.string.no_mobile);
        }else {
            mobile_text.setText(PreferenceUtil.getString(getContext(), "mobile", getString(R.string.no_mobile)));
        }

        //邮箱
        if (StringUtils.isEmpty(PreferenceUtil.getString(getContext(), "email", getString(R.string.no_email)))){
            email_text.setText(R.string.no_email);
        }else {
            email_text.setText(PreferenceUtil.getString(getContext(), "email", getString(R.string.no_email)));
        }
    }

    @Override
    protected void initEvent() {
        //返回
        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
            // The host is cast to MainActivity, so this fragment must be placed in MainActivity;
            // any other host makes the click throw ClassCastException.
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).secondFragmentBack();
            }
        });

        //修改手机号码
        findViewById(R.id.mobile_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whatever the edit screen stores under the same preference keys is shown by
                // obtainData when onResume runs on return.
                Intent intent = new Intent();
                intent.setClass(getContext(), ModifyMobileActivity.class);
                startActivity(intent);
            }
        });

        //修改邮箱
        findViewById(R.id.email_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ModifyEmailActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int setContentLayout() {
        // initView and initEvent look up views by IDs that this layout must contain.
        return R.layout.activity_personal_info;
    }

}
