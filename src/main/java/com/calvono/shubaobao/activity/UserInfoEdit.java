/*
 * Edits the signed-in user's profile: nickname, avatar and role. The views start from the locally
 * stored user, then a background re-login refreshes the stored login and shows the returned baby
 * in the child grid. Save first checks that there is a nickname and a role. If an avatar was
 * picked, it uploads that file to Aliyun OSS and hands the resulting URL to updateUserInfo;
 * otherwise it calls updateUserInfo with no avatar. updateUserInfo sends the update and retries
 * once after a re-login when the token is rejected. The role goes through sexTemp inside the
 * dialog and reaches mLamaSex, which validation and the update both read, only when OK is pressed.
 */
package com.calvono.shubaobao.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.android.Aliyun;
import com.aliyun.android.MemberFileUploadReq;
import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.IntentUtil;
import com.dortetor.mainsupport.core.utils.Log;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.adapter.ChildGridAdapter;
import com.calvono.shubaobao.domain.BabyInfo;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.enumdomain.LamaSex;
import com.calvono.shubaobao.entry.UpdateUserInfoEntry;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.utils.CommonUtils;
import com.calvono.shubaobao.utils.DataDao;
import com.calvono.shubaobao.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class UserInfoEdit extends Base {

    private String tag = UserInfoEdit.class.getSimpleName();

    private EditText nickName;
    private UserInfo mUserInfo;
    /**
     * The committed role. It stays SEX_UNKNOWN until it is loaded from the user's lama or
     * confirmed in the dialog, and checkInput refuses to save while it is SEX_UNKNOWN.
     */
    private int mLamaSex = UpdateUserInfoEntry.SEX_UNKNOWN;
    /**
     * The pick pending inside the open role dialog. It is copied to mLamaSex only when OK is
     * pressed.
     */
    private int sexTemp = UpdateUserInfoEntry.SEX_UNKNOWN;

    private ChildGridAdapter mAdapter;
    /**
     * Local path of the picked image. Empty means no new avatar, so save skips the upload.
     */
    private String mChooseAvatorImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        initGlobal();
        initView();
        // Must come after initView, because its onPostExecute fills mAdapter, which initView
        // creates.
        login();
    }

    private void login() {
        showLoadingDialog();
        startTask(new AsyncTask<Object, Object, SBBResult>() {
            @Override
            protected SBBResult doInBackground(Object... objects) {
                UserInfo userInfo = DataDao.getInstance(Global.getContext()).getUserInfo();
                // Re-logs in with the stored credentials. The result is used only to refresh the
                // stored login and the child grid.
                return CommonUtils.relogin(userInfo);

            }

            @Override
            protected void onPostExecute(SBBResult sbbResult) {
                super.onPostExecute(sbbResult);
                // When the returned user has a baby, the grid gets a one-item list. When it has
                // none, the grid keeps its current content.
                if (sbbResult.isSuccessReturnData()) {
                    UserInfo userInfo = (UserInfo) sbbResult.getData();
                    CommonUtils.saveLoginInfo(Global.getContext(), userInfo);
                    BabyInfo babyInfo = userInfo.getBaby();
                    if (babyInfo != null) {
                        ArrayList<BabyInfo> babyInfos = new ArrayList<>();
                        babyInfos.add(babyInfo);
                        mAdapter.setList(babyInfos);
                    }
                } else {
                    showToast(R.string.get_child_error);
                }
                hideLoadingDialog();
            }
        });
    }

    private void initGlobal() {
        mUserInfo = DataDao.getInstance(this).getUserInfo();
    }

    private void initView() {
        setTopTitle(R.string.my_profile);
        setTopBack(clickListener);
        setTopRightText(R.string.save);
        setTopRightTextListener(clickListener);

        findViewById(R.id.edit_user_info_avator_layout).setOnClickListener(clickListener);
        findViewById(R.id.edit_user_info_role_layout).setOnClickListener(clickListener);

        // set user data
        ImageView avator = (ImageView) findViewById(R.id.edit_user_info_avator);
        if (!StringUtils.isEmpty(mUserInfo.getAvatar())) {
            getPicasso().load(mUserInfo.getAvatar()).placeholder(R.drawable.default_medium).into(avator);
        }

        nickName = (EditText) findViewById(R.id.user_info_edit_nick_name);
        if (!StringUtils.isEmpty(mUserInfo.getNickname())) {
            nickName.setText(mUserInfo.getNickname());
        }

        // When the stored user has a lama, its sex is preselected and copied to mLamaSex. That
        // lets save pass the role check without opening the dialog.
        if (mUserInfo.getLama() != null) {
            updateLamaSexView(mUserInfo.getLama().getSex(), true);
            mLamaSex = mUserInfo.getLama().getSex();
        }

        GridView mChildGrid = (GridView) findViewById(R.id.edit_user_info_baby_grid);
        mAdapter = new ChildGridAdapter(this, getPicasso());
        mChildGrid.setAdapter(mAdapter);
        mAdapter.setClickListener(clickListener);
        ViewUtil.fixGridViewHeight(mChildGrid, 2.f, 10);
    }

    // the role text is only refreshed when updateView is set
    private void updateLamaSexView(int sex, boolean updateView) {
        if (updateView) {
            ((TextView) findViewById(R.id.edit_user_info_role)).setText(sex == 0 ? getString(R.string.babi)
                    : getString(R.string.lama));
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.top_back:
                    finishActivity();
                    break;

                case R.id.edit_user_info_avator_layout:
                    chooseAvator();
                    break;

                case R.id.edit_user_info_role_layout:
                    dialogSexChoose();
                    break;

                case R.id.top_right_text_layout:
                    saveInfoEdit();
                    break;

                case R.id.grid_child_info_edit:
                    // The clicked child view's tag is read as its grid position.
                    int position = (int) view.getTag();
                    BabyInfo item = (BabyInfo) mAdapter.getItem(position);
                    break;
            }
        }
    };

    private void updateAvator(Intent data) {
        // The path is kept even when decoding fails and returns null. In that case the preview is
        // not updated, but save still tries to upload the file.
        mChooseAvatorImage = FileUtil.getIntentImagePath(this, data);
        Bitmap bitmap = BitmapFactory.decodeFile(mChooseAvatorImage);
        if (bitmap != null) {
            ((ImageView) findViewById(R.id.edit_user_info_avator)).setImageBitmap(bitmap);
        }
    }

    private void chooseAvator() {
        // Request code 101 is matched in onActivityResult to route the picked image to
        // updateAvator.
        IntentUtil.pickImage(this, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick is ignored, so any earlier chosen avatar path stays.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    updateAvator(data);
                    break;
            }
        }
    }

    private void saveInfoEdit() {
        boolean checkIN = checkInput();
        if (checkIN) {
            // With a picked avatar, the profile update waits for the upload URL; with none,
            // updateUserInfo runs with a null avatar, which leaves the avatar field out.
            if (!StringUtils.isEmpty(mChooseAvatorImage)) {
                uploadAvator(new Callback() {
                    @Override
                    public void call(Object[] values) {
                        // an empty result means the upload failed
                        Object object = values.length != 0 ? values[0] : null;
                        // Hides the upload dialog; on the success path updateUserInfo then opens
                        // its own dialog.
                        hideProgressDialog();
                        if (object == null) {
                            showToast(R.string.upload_error);
                        } else {
                            updateUserInfo((String) object);
                        }
                    }
                });
            } else {
                updateUserInfo(null);
            }
        }
    }

    /**
     * Checks run in order, nickname first and then role. Only the first failing check shows a
     * toast, and the method then returns false.
     */
    private boolean checkInput() {
        if (StringUtils.isEmpty(nickName.getText().toString())) {
            showToast(R.string.hint_input_nick_name);
        } else if (UpdateUserInfoEntry.SEX_UNKNOWN == mLamaSex) {
            showToast(R.string.choose_sex);
        } else {
            return true;
        }
        return false;
    }

    private void dialogSexChoose() {
        final Dialog dialog = new Dialog(this);
        ViewUtil.showCustomDialog(dialog, R.layout.dialog_choose_sex, false);
        ((TextView) dialog.findViewById(R.id.dialog_content)).setText(R.string.tips_choose_sex);
        // The dialog opens highlighting the committed role, which is also the pending pick until a
        // role is tapped. Any value other than LAMA, SEX_UNKNOWN included, highlights babi.
        sexTemp = mLamaSex;
        dialogSexUpdate(dialog, mLamaSex, false);
        View.OnClickListener dialogClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_ok:
                        // OK commits the pending pick, and passes updateView true so the role text
                        // on the profile changes too.
                        mLamaSex = sexTemp;
                        dialogSexUpdate(dialog, sexTemp, true);
                        dialog.dismiss();
                        break;
                    // Cancel leaves mLamaSex as it was. The pending pick is thrown away, since the
                    // next open resets sexTemp.
                    case R.id.dialog_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.dialog_babi:
                        sexTemp = LamaSex.BABI.getSex();
                        dialogSexUpdate(dialog, sexTemp, false);
                        break;
                    case R.id.dialog_lama:
                        sexTemp = LamaSex.LAMA.getSex();
                        dialogSexUpdate(dialog, sexTemp, false);
                        break;
                }
            }
        };
        dialog.findViewById(R.id.dialog_babi).setOnClickListener(dialogClick);
        dialog.findViewById(R.id.dialog_lama).setOnClickListener(dialogClick);
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(dialogClick);
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(dialogClick);
    }

    /**
     * Clears both options and then selects exactly one: lama when the value equals LAMA's sex,
     * babi for every other value.
     */
    private void dialogSexUpdate(Dialog dialog, int sex, boolean updateView) {
        dialog.findViewById(R.id.dialog_babi).setSelected(false);
        dialog.findViewById(R.id.dialog_lama).setSelected(false);

        if (sex == LamaSex.LAMA.getSex()) {
            dialog.findViewById(R.id.dialog_lama).setSelected(true);
        } else {
            dialog.findViewById(R.id.dialog_babi).setSelected(true);
        }

        updateLamaSexView(sex, updateView);
    }

    /**
     * Runs the update on a worker thread. An empty avatar or nickname and a SEX_UNKNOWN role are
     * left out of the request.
     */
    private void updateUserInfo(final String avator) {
        showProgressDialog(R.string.loading, false, null);
        startTask(new AsyncTask<Object, Object, SBBResult>() {
            @Override
            protected SBBResult doInBackground(Object... objects) {
                UpdateUserInfoEntry entry = new UpdateUserInfoEntry();
                if (!StringUtils.isEmpty(avator)) {
                    entry.setAvatar(avator);
                }
                final String nick = nickName.getText().toString();
                if (!StringUtils.isEmpty(nick)) {
                    entry.setNick_name(nick);
                }
                if (UpdateUserInfoEntry.SEX_UNKNOWN != mLamaSex) {
                    entry.setLama_sex(mLamaSex);
                }

                UserInfo userInfo = DataDao.getInstance(Global.getContext()).getUserInfo();
                entry.setToken(userInfo.getToken());
                SBBResult sbbResult = NetAccess.updateUserInfo(entry.toBasicNameValueList());
                // On an unauthorized reply the code re-logs in once, persists the new login and
                // resends the same entry with the new token. If the re-login fails, the
                // unauthorized result is what gets returned.
                if (sbbResult.isUnauthorized()) {
                    SBBResult loginResult = CommonUtils.relogin(userInfo);
                    if (loginResult.isSuccessReturnData()) {
                        UserInfo newUserInfo = (UserInfo) loginResult.getData();
                        CommonUtils.saveLoginInfo(Global.getContext(), newUserInfo);
                        entry.setToken(newUserInfo.getToken());
                        sbbResult = NetAccess.updateUserInfo(entry.toBasicNameValueList());
                    }
                }
                return sbbResult;
            }

            @Override
            protected void onPostExecute(SBBResult sbbResult) {
                super.onPostExecute(sbbResult);
                hideProgressDialog();
                // On success a toast is shown and the screen closes. On a timeout a retry dialog
                // is offered that calls updateUserInfo again with the same avatar URL, so the
                // image is not uploaded again. The failure toast is shown for timeouts and for
                // other failures alike.
                if (sbbResult.isSuccess()) {
                    showToast(R.string.update_user_info_success);
                    finishActivity();
                } else {
                    if (sbbResult.isTimeout()) {
                        showTimeOutDialog(new Callback() {
                            @Override
                            public void call(Object[] values) {
                                updateUserInfo(avator);
                            }
                        });
                    }
                    showToast(R.string.update_user_info_failed);
                }
            }
        });
    }

    /**
     * Calls the callback with no values when the file cannot be opened or the upload fails, and
     * with the uploaded URL on success. The progress dialog is shown only once the file has been
     * opened.
     */
    private void uploadAvator(final Callback callback) {
        UserInfo userInfo = DataDao.getInstance(this).getUserInfo();
        final File file = new File(mChooseAvatorImage);
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            callback.call();
            return;
        }
        showProgressDialog(R.string.loading, false, null);

        // The upload request carries the member id, the open stream, the file length and the file
        // name.
        final MemberFileUploadReq req = new MemberFileUploadReq(userInfo.getId(),
                fis, file.length(), file.getName());

        NetAccess.uploadImage2AliYun(req, mChooseAvatorImage, new SaveCallback() {

            @Override
            public void onProgress(String s, int p, int t) {
            }

            @Override
            public void onFailure(String s, OSSException e) {
                Log.d(tag, "failed:s=" + s + "\n" + e.toString());
                callback.call();
            }

            @Override
            public void onSuccess(String objectKey) {
                // The object key returned by OSS is turned into the URL that saveInfoEdit passes
                // on to updateUserInfo.
                final String url = Aliyun.handleUploadFile(true, req, objectKey);
                Log.d(tag, "=================》upload Success,upload Url:" + url);

                callback.call(url);
            }
        });
    }
}
