/*
 * Replaces the user's bound store with a new one: it unbinds the old store, then binds the new
 * one. Both stores come in through the launching Intent, and the two store names and images are
 * shown side by side. The confirm button starts a background unbind call, which re-logs in once if
 * the token is rejected. Only a successful unbind leads to the bind call. The screen finishes with
 * RESULT_OK only after the bind succeeds, and back or the top-back button finishes it with
 * RESULT_CANCELED.
 */
package com.calvono.shubaobao.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.BindStoreInfo;
import com.calvono.shubaobao.domain.StoreInfo;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.entry.BindStoreEntry;
import com.calvono.shubaobao.net.CommonNetAccess;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.utils.CommonUtils;
import com.calvono.shubaobao.utils.DataDao;

public class UnbindStore extends Base {

    /**
     * Taken from the BindStoreInfo passed as the "oldStore" extra, while mNewStore is the
     * StoreInfo passed as "newStore".
     */
    private StoreInfo mOldStore;
    private StoreInfo mNewStore;
    private BindStoreInfo mBindStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind_store);
        // initGlobal has to run before initView, because initView dereferences both store fields
        // straight away.
        initGlobal();
        initView();
    }

    private void initView() {
        setTopTitle(R.string.bind_new_store);
        setTopBack(clickListener);

        // With no image URL no load is started, so the layout's own drawable stays in place.
        if (!StringUtils.isEmpty(mOldStore.getImage())) {
            getPicasso().load(mOldStore.getImage()).placeholder(R.drawable.default_medium)
                    .into((ImageView) findViewById(R.id.unbind_old_store_image));
        }

        ((TextView) findViewById(R.id.unbind_old_store_name)).setText(mOldStore.getName());

        if (!StringUtils.isEmpty(mNewStore.getImage())) {
            getPicasso().load(mNewStore.getImage()).placeholder(R.drawable.default_medium)
                    .into((ImageView) findViewById(R.id.unbind_cur_store_image));
        }

        ((TextView) findViewById(R.id.unbind_cur_store_name)).setText(mNewStore.getName());

        // The tip reads as the stored nickname, a comma, then the "you have bind" string.
        String nickName = DataDao.getInstance(this).getUserInfo().getNickname();
        ((TextView) findViewById(R.id.unbind_store_bind_tip)).setText(nickName + "," + getString(R.string.you_have_bind));

        findViewById(R.id.unbind_store_bind_store).setOnClickListener(clickListener);
    }

    /**
     * Runs only after a successful unbind, while the progress dialog opened by unbindStore is
     * still showing. The callback hides that dialog on both outcomes. Only success sets RESULT_OK
     * and closes the screen; on failure the screen stays open.
     */
    private void bindStore() {
        CommonNetAccess.bindStore(mNewStore.getUuid(), new Callback() {
            @Override
            public void call(Object[] values) {
                // The first callback value is cast to SBBResult.
                SBBResult sbbResult = (SBBResult) values[0];
                if (sbbResult.isSuccess()) {
                    showToast(R.string.bind_store_success);
                    setResultBack(Activity.RESULT_OK);
                } else {
                    showToast(R.string.bind_store_failed);
                }
                hideProgressDialog();
            }
        });
    }

    private void unbindStore() {
        showProgressDialog(R.string.loading, false, null);
        startTask(new AsyncTask<Object, Object, SBBResult>() {
            @Override
            protected SBBResult doInBackground(Object... params) {

                // Reads the stored user on the worker thread to get the member id and token for
                // the request.
                UserInfo userInfo = DataDao.getInstance(Global.getContext()).getUserInfo();
                BindStoreEntry entry = new BindStoreEntry();
                entry.setMember_id(userInfo.getId());
                entry.setUuid(mOldStore.getUuid());
                entry.setToken(userInfo.getToken());
                SBBResult sbbResult = NetAccess.unbindStore(entry.toBasicNameValueList());
                // On an unauthorized reply the code re-logs in once with the stored user, persists
                // the new login and resends the same entry with only the token changed. If the
                // re-login fails, the original unauthorized result is returned and reported as a
                // failure.
                if (sbbResult.isUnauthorized()) {
                    SBBResult loginResult = CommonUtils.relogin(userInfo);
                    if (loginResult.isSuccessReturnData()) {
                        UserInfo newUserInfo = (UserInfo) loginResult.getData();
                        CommonUtils.saveLoginInfo(Global.getContext(), newUserInfo);
                        entry.setToken(newUserInfo.getToken());
                        sbbResult = NetAccess.unbindStore(entry.toBasicNameValueList());
                    }
                }
                return sbbResult;
            }

            @Override
            protected void onPostExecute(SBBResult sbbResult) {
                super.onPostExecute(sbbResult);
                // The progress dialog stays up through the bind call.
                if (sbbResult.isSuccess()) {
                    bindStore();

                } else {
                    // The dialog must be hidden here because bindStore, which normally hides it,
                    // is not reached on this path.
                    hideProgressDialog();
                    showToast(R.string.unbind_store_failed);
                }
            }
        });
    }

    private void initGlobal() {
        mNewStore = (StoreInfo) getIntent().getSerializableExtra("newStore");
        mBindStore = (BindStoreInfo) getIntent().getSerializableExtra("oldStore");
        mOldStore = mBindStore.getStore();
    }

    private void setResultBack(int result) {
        // No data Intent is returned, only the result code.
        setResult(result, null);
        finishActivity();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.top_back:
                    setResultBack(Activity.RESULT_CANCELED);
                    break;

                case R.id.unbind_store_bind_store:
                    unbindStore();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key sets RESULT_CANCELED and finishes before the event is passed on to
                // super.
                setResultBack(Activity.RESULT_CANCELED);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
