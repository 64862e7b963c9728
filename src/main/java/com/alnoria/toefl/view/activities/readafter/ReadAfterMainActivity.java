/*
 * Lists the read-after or retell units in a grid, depending on the moduleType extra, and sends a
 * tapped unit to its sentence list or report screen. getData runs on every onStart and fetches the
 * units and the pass rate with the user's token. Then shareInit picks the share title and which
 * ranking button to show, and dealDifferentResource fills the grid. The grid adapter lives in the
 * static GloableParameters.adapterRetell, so a restarted screen updates that adapter instead of
 * building a new one. A unit opens only when its download state, stored under the zip URL plus
 * "state", is 3 and its level is -2 or at least 0.
 */
package com.alnoria.toefl.view.activities.readafter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.database.ReadAfterTable;
import com.alnoria.toefl.entity.MapEntity;
import com.alnoria.toefl.entity.RetellEntity;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.PaihangbanActivity;
import com.alnoria.toefl.view.adapters.RetellMainAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 跟读/复述单元列表
 */
public class ReadAfterMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private GridView gv;
    private View failure;
    private View loading;
    /**
     * Stays 0 until onRestart sets it to 1; dealDifferentResource reuses the shared adapter only
     * when it is nonzero.
     */
    private int status;
    private String TAG = "ReadAfterMainActivity";
    /**
     * Folder created for Constant.RETELL_AUDIO_PATH and handed to the grid adapter.
     */
    private String saveFilePath;
    private List<RetellEntity> data;
    /**
     * Local store of saved pass data per unit and module, read in onItemClick.
     */
    private ReadAfterTable table;
    /**
     * Set by shareInit from the pass rate and used by share; null until the first successful load.
     */
    private String shareTitle;
    private int moduleType;
    /**
     * Parent folder name for each unit's unpacked audio, e.g. retell/u3.
     */
    private String fileName;
    private ImageView iv_share;
    private int rateNumber;
    private ImageView iv_paihangbangReadafter;
    private ImageView iv_paihangbang;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_readafter_main);
    }


    @Override
    protected void findView() {
        tv_title = (TextView) findViewById(R.id.vocabulary_tv_title);
        iv_back = (ImageView) findViewById(R.id.vocabulary_shu);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_paihangbang = (ImageView) findViewById(R.id.iv_paihangbang);
        iv_paihangbangReadafter = (ImageView) findViewById(R.id.iv_paihangbangReadafter);
        gv = (GridView) findViewById(R.id.vocabulary_main_listview);
        loading = findViewById(R.id.wait);
        failure = findViewById(R.id.voca_have_no_wifi);
    }

    @Override
    protected void setListener() {
        failure.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_paihangbang.setOnClickListener(this);
        iv_paihangbangReadafter.setOnClickListener(this);
        gv.setOnItemClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every onStart, so coming back from a unit screen shows fresh levels and pass
        // rate.
        getData();
    }

    @Override
    protected void init() {
        fileName = "retell";
        saveFilePath = FileOperate.createAudioFolder(Constant.RETELL_AUDIO_PATH);
        table = new ReadAfterTable();
        // The default of 1 is read-after; any other value gets the retell title.
        moduleType = getIntent().getIntExtra("moduleType", 1);
        switch (moduleType) {
            case 1:
                tv_title.setText("跟读");
                break;
            default:
                tv_title.setText("复述");
                break;

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs before onStart, so the reload that follows sees status 1 and refreshes
        // the shared adapter.
        status = 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vocabulary_shu:
                finish();
                break;
            case R.id.voca_have_no_wifi:
                getData();
                break;
            case R.id.iv_share:
                share();
                break;
            case R.id.iv_paihangbang:
                // The ranking for module 2 uses module id 10 and the other button uses 9;
                // shareInit shows only the one for the current module.
                startActivity(new Intent(this, PaihangbanActivity.class).putExtra(PaihangbanActivity.MODULEID, 10));
                break;
            case R.id.iv_paihangbangReadafter:
                startActivity(new Intent(this, PaihangbanActivity.class).putExtra(PaihangbanActivity.MODULEID, 9));
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(this, "跟读", "Unit" + data.get(position).getGroup_sequence_number());
        // Opens a unit only when its zip state is 3 and its level is -2 or at least 0; otherwise
        // only level -1 gets a reaction, further below.
        if (ToolsPreferences.getPreferences(0, data.get(position).getZip_url() + "state", 0) == 3 && (data.get(position).getGroup_level() == -2 ||
                data.get(position).getGroup_level() >= 0)) {
            String key = null;
            int startIndex = data.get(position).getZip_url().lastIndexOf("/");
            int endIndex = data.get(position).getZip_url().lastIndexOf(".");
            // Folder key is the zip file name without its extension, e.g. ".../u3.zip" gives "u3"
            // and the folder retell/u3; this expects the last dot in zip_url to come after the
            // last slash.
            key = data.get(position).getZip_url().substring(startIndex + 1, endIndex);
            String path = FileOperate.createAudioFolder(fileName + "/" + key);
            Intent intent = null;
            // Level -2 always opens the sentence list, with saved pass data attached when there is
            // any.
            if (data.get(position).getGroup_level() == -2) {
                // Saved pass data is looked up by group id and module type.
                MapEntity entity = table.findList(data.get(position).getGroup_id(), getIntent().getIntExtra("moduleType", 1));
                intent = new Intent(this, ReadAfterListActivity.class);
                intent.putExtra("readInfo", data.get(position));//Retell实体类
                intent.putExtra("Audio", path);//文件目录
                intent.putExtra("groupnumber", data.get(position).getGroup_sequence_number());//单元
                if (entity != null && entity.getPassOrNot() != null) {
                    intent.putExtra("carsh", entity);//passOrNot数据
                }
                intent.putExtra("resource", false);
            } else {
                //判断是否是不予显示的资源
                MapEntity entity = table.findList(data.get(position).getGroup_id(), getIntent().getIntExtra("moduleType", 1));
                // At level 0 or above, a unit with saved pass data opens the sentence list;
                // without it the report screen opens with resource set to true.
                if (entity != null && entity.getPassOrNot() != null) {
                    intent = new Intent(this, ReadAfterListActivity.class);
                    intent.putExtra("resource", false);
                    intent.putExtra("readInfo", data.get(position));//Retell实体类
                    intent.putExtra("Audio", path);//文件目录
                    intent.putExtra("groupnumber", data.get(position).getGroup_sequence_number());//单元
                    intent.putExtra("carsh", entity);//passOrNot数据
                } else {
                    //获取题目资源
                    intent = new Intent(this, ReadAfterReportActivity.class);
                    intent.putExtra("resource", true);
                    intent.putExtra("readInfo", data.get(position));//Retell实体类
                    intent.putExtra("Audio", path);//文件目录
                    intent.putExtra("groupnumber", data.get(position).getGroup_sequence_number());//单元
                }
            }
            // Every target screen gets the module type from this extra.
            intent.putExtra("moduleType", moduleType);
            startActivity(intent);
        } else if (data.get(position).getGroup_level() == -1) {
            // Level -1 is locked, and the notice appears unless the zip state is 1 or 4. Any other
            // case ends without action.
            if (!ToolsPreferences.isContainKey(0, data.get(position).getZip_url() + "state") ||
                    (ToolsPreferences.getPreferences(0, data.get(position).getZip_url() + "state", 0) != 1
                            && ToolsPreferences.getPreferences(0, data.get(position).getZip_url() + "state", 0) != 4)) {
                DialogHelper.showUnlockAllQuestionsDialog(this, "前一单元通过率90%才能解锁当前单元");
            }
        }
    }


    /**
     * 获取数据
     */
    public void getData() {
        if (!NetWork.netIsAvailable(this)) {
            showFailure();
            ToastUtil.showToast(this, "当前无网络或者网络不给力，请检查网络或稍候再试");
        } else {
            showLoading();
            // 应答：status 为 0 时 result 是各单元（group_level 解锁等级、zip_url 资源包），rate 是单元通过率
            String url = Constant.READAFTER_MAIN + "?moduleType=" + moduleType + "&token=" + GloableParameters.userInfo.getToken();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // A nonzero status shows the retry view, with the server's message as a toast.
                    if (response.optInt("status") != 0) {
                        showFailure();
                        ToastUtil.showToast(ReadAfterMainActivity.this, response.optString("message"));
                        return;
                    }
                    JSONArray groups = response.optJSONArray("result");
                    // A missing result array becomes an empty list, so data is not null after an
                    // accepted response.
                    data = new Gson().fromJson(groups == null ? "[]" : groups.toString(), new TypeToken<List<RetellEntity>>() {
                    }.getType());
                    rateNumber = response.optInt("rate");
                    // The share title and button visibility are set before the grid is filled.
                    shareInit(rateNumber);
                    dealDifferentResource();
                    showSuccess();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showFailure();
                }
            });
            // Goes on the app-wide Volley queue, which delivers both listeners on the main thread,
            // where the views are updated.
            GlobalApplication.getInstance().getRequestQueue().add(request);
        }
    }

    private void showLoading() {
        failure.setVisibility(View.GONE);
        gv.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    private void showFailure() {
        failure.setVisibility(View.VISIBLE);
        gv.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
    }

    private void showSuccess() {
        failure.setVisibility(View.GONE);
        gv.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    /**
     * 根据不同的资源展示不同的数据
     */
    private void dealDifferentResource() {
        gv.setVisibility(View.VISIBLE);
        // The static adapter is updated in place only when status is nonzero, that is after
        // onRestart; otherwise a new adapter is built, stored in the static field and attached to
        // the grid.
        if (GloableParameters.adapterRetell != null && status != 0) {
            GloableParameters.adapterRetell.setList(data, 0, saveFilePath, "retell");
            GloableParameters.adapterRetell.notifyDataSetChanged();
        } else {
            GloableParameters.adapterRetell = new RetellMainAdapter(this);
            GloableParameters.adapterRetell.setList(data, 0, saveFilePath, "retell");
            gv.setAdapter(GloableParameters.adapterRetell);
        }
        gv.setVisibility(View.VISIBLE);
    }

    /**
     * 分享的数据模块
     *
     * @param rateNumber
     */
    private void shareInit(double rateNumber) {
        // The rate picks a title band: below 50, 50 to 80, above 80 and below 100, or 100 and
        // above. For example, 80 gives list_51_80 with "80%", and 81 gives list_81_99.
        if (rateNumber < 50) {
            shareTitle = String.format(getString(R.string.list_0_50), Math.round(rateNumber) + "%");
        } else if (rateNumber <= 80) {
            shareTitle = String.format(getString(R.string.list_51_80), Math.round(rateNumber) + "%");
        } else if (rateNumber < 100) {
            shareTitle = String.format(getString(R.string.list_81_99), Math.round(rateNumber) + "%");
        } else {
            // At 100 or above no percentage is put into the title.
            shareTitle = getString(R.string.list_100);
        }
        // A user holding the not-logged-in token sees neither the share button nor any ranking
        // button.
        if (Constant.NOT_LOGIN.equals(GloableParameters.userInfo.getToken())) {
            iv_share.setVisibility(View.GONE);
            iv_paihangbang.setVisibility(View.GONE);
            iv_paihangbangReadafter.setVisibility(View.GONE);
        } else {
            iv_share.setVisibility(View.VISIBLE);
            // Only the ranking button for the current module shows: iv_paihangbang for module 2,
            // iv_paihangbangReadafter for any other.
            if (moduleType == 2) {
                iv_paihangbang.setVisibility(View.VISIBLE);
            } else {
                iv_paihangbangReadafter.setVisibility(View.VISIBLE);
            }
        }
    }


    private void share() {
        // The share text names the module: 跟读 for module 1, 复述 for any other.
        String shareContent = String.format(getString(R.string.list_plus), moduleType == 1 ? "跟读" : "复述");
        // The link ends with the user's id, appended to the share base URL.
        String shareUrl = Constant.shareRetellUnit + GloableParameters.userInfo.getId() + "&version=1.7";
        UmShare.share(this, shareUrl, shareTitle, shareContent, R.drawable.ic_share);

    }
}
