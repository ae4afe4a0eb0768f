/*
 * Lets the user edit one profile field, chosen by a ModifyType name stored in the launching
 * Intent. onCreate reads that type, and initAfterViews uses it to set the title and show one of
 * three editors: a text input prefilled with the cached value, a province/city picker pair filled
 * from a bundled JSON asset, or a gender choice. save_but_tv turns the edited value into a request
 * map and sends it through PageLoader. On success the cached user info is reloaded and the screen
 * closes; on failure a dialog is shown. The Proviences object is shared by the picker listeners
 * and the save step, which reads the city list that getCitys built last.
 */
package com.zaldavo.priveria;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaldavo.priveria.ui.LoginInputItem;
import com.zaldavo.priveria.ui.LoginInputItem2;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.Utils;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.UserBaseInfoDT;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.tool.utils.SYSTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_modify)
public class ModifyUserInfoActivity extends RootActivity {

    @ViewById
    Toolbar toolbar;
    /**
     * Stays none unless onCreate finds a type name in the Intent; the switches in initAfterViews
     * and save_but_tv both depend on it.
     */
    private ModifyType modify = ModifyType.none;
    private String title = "";
    /**
     * conStr holds the cached value shown in the input, so save can skip a request when the text
     * is unchanged.
     */
    private String hintStr = "", conStr = "";
    @ViewById
    LoginInputItem2 input_item2;
    @ViewById
    LinearLayout location_ll;
    @ViewById
    NumberPicker province_np, city_np;
    /**
     * Only filled for the city type; it stays null for every other type.
     */
    public Proviences allProviences;
    @ViewById
    LinearLayout sex_select_ll;
    @ViewById
    TextView save_but_tv;
    /**
     * Set to "1" or "2" by the gender taps just before they call save_but_tv.
     */
    private String sexStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An unknown non-empty name makes Enum.valueOf throw, so callers should build the Intent
        // with ModifyType.putIntent.
        modify = ModifyType.getModifyType(getIntent());
    }

    @AfterInject
    void initAfterInject() {
        printf("AfterInject");
    }

    @AfterViews
    void initAfterViews() {
        printf("AfterViews");
        UserBaseInfoDT userBaseInfoDT = UserInfo.getUserBaseInfoDT();
        // The gender case hides the input and the save button, because tapping an option saves at
        // once; none falls to default and only sets the title.
        switch (modify) {
            case username:
                title = "昵称";
                hintStr = "请输入昵称";
                conStr = userBaseInfoDT.username;
                initInputItem(InputType.TYPE_CLASS_TEXT);
                break;
            case user_sign:
                title = "签名";
                hintStr = "请输入签名";
                conStr = userBaseInfoDT.user_sign;
                initInputItem(InputType.TYPE_CLASS_TEXT);
                break;
            case user_phone:
                title = "电话";
                hintStr = "请输入电话";
                conStr = userBaseInfoDT.user_phone;
                initInputItem(InputType.TYPE_CLASS_PHONE);
                break;
            case user_mail:
                title = "邮箱";
                hintStr = "请输入邮箱地址";
                conStr = userBaseInfoDT.user_mail;
                initInputItem(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case city:
                initLocationPicker();
                break;
            case gender:
                title = "性别";
                sex_select_ll.setVisibility(View.VISIBLE);
                input_item2.setVisibility(View.GONE);
                save_but_tv.setVisibility(View.GONE);
                break;
            default:
                title = "Error";
        }
        // For city the title comes from initLocationPicker, which sets it before this line runs.
        toolbar.setTitle("修改"+title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * The input starts with the cached value, and pressing Done on the keyboard runs the same save
     * as the button.
     */
    private void initInputItem(int inputType){
        input_item2.initContent(hintStr, inputType, "");
        input_item2.setInputText(conStr);
        input_item2.setInputDownListener(new LoginInputItem.InputDownListener() {
            @Override
            public void inputDown() {
                save_but_tv();
            }
        }, EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Parses the asset into allProviences. The province picker keeps its default minimum of 0, so
     * its value is an index into proviences: with 34 provinces the values run 0 to 33.
     */
    private void initLocationPicker() {
        location_ll.setVisibility(View.VISIBLE);
        title = "所在地";
        input_item2.setVisibility(View.GONE);
        Gson gson = new Gson();
        String pros = Utils.readAssetString(this, "proviences.json");
        allProviences = gson.fromJson(pros, Proviences.class);
        province_np.setMaxValue(allProviences.proviences.size() - 1);
        province_np.setWrapSelectorWheel(true);
        province_np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        String[] provs = allProviences.getProviences();
        province_np.setDisplayedValues(provs);
        // getCurProvIndex falls back to 0 when the user's province id is not in the list.
        province_np.setValue(allProviences.getCurProvIndex());
        province_np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The range is shrunk to one item before new names are set, because NumberPicker
                // rejects a displayed-values array shorter than the current range. Going from a
                // province with 12 cities (max 11) to one with 5 would otherwise throw.
                city_np.setMaxValue(0);
                city_np.setWrapSelectorWheel(true);
                Proviences.Provience provience = allProviences.proviences.get(newVal);
                // This call also replaces selectCitys, so the city index read at save time maps
                // into this province's cities.
                String[] citys = allProviences.getCitys(provience.id);
                city_np.setDisplayedValues(citys);
                city_np.setMaxValue(citys.length - 1);
            }
        });


        city_np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        city_np.setWrapSelectorWheel(true);
        // cities of the province shown in the province picker
        Proviences.Provience provience = allProviences.proviences.get(province_np.getValue());
        String[] citys = allProviences.getCitys(provience.id);
        city_np.setDisplayedValues(citys);
        // The maximum is set after the names, so the picker value is an index into selectCitys.
        city_np.setMaxValue(citys.length - 1);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen; other items go to the superclass.
        boolean ret;
        if (item.getItemId() == android.R.id.home) {
            finish();
            ret = true;
        } else ret = super.onOptionsItemSelected(item);
        return ret;
    }

    @Click
    void male_tx() {
        sexStr = "1";
        save_but_tv();
    }

    @Click
    void fmale_tv() {
        sexStr = "2";
        save_but_tv();
    }

    /**
     * Also run by the keyboard Done action and the gender taps. Empty or unchanged text returns
     * without a request. The enum constant's name is sent as the field key, so renaming a constant
     * changes the request.
     */
    @Click
    void save_but_tv() {
        HashMap<String, String> requestMap;
        switch (modify){
            case username:
            case user_sign:
            case user_phone:
            case user_mail:
                String inputCon = input_item2.getInputContent();
                if(inputCon.equals(conStr) || TextUtils.isEmpty(inputCon))
                    return;
                requestMap = APIManager.getModifyUserInfoMap(modify.name(), inputCon, UserInfo.getUserToken(getActivity()));
                break;
            case city:
                printf("city_np.getValue() = "+city_np.getValue());
                // The picked city index becomes a city id through selectCitys; an invalid index
                // yields 1.
                requestMap = APIManager.getModifyUserInfoMap(modify.name(), allProviences.getSelectCityId(city_np.getValue()) + "", UserInfo.getUserToken(getActivity()));
                break;
            case gender:
                requestMap = APIManager.getModifyUserInfoMap(modify.name(), sexStr, UserInfo.getUserToken(getActivity()));
                break;
            default:
                return;
        }
        PageLoader pageLoader = new PageLoader(getActivity(), APIType.ModifyUserInfo, requestMap, BaseDT.class, new PageLoader.PageLoadListener() {
            @Override
            public void networkCallback(int errorCode, BaseDT obj) {
                // The screen closes only after the refreshed user info arrives, not when the
                // modify call returns.
                if (PageLoader.checkComError(errorCode, obj, getActivity())) {
                    UserInfo.updateUserBaseInfo(getActivity(), new UserInfo.UserBaseInfoListener() {
                        @Override
                        public void onUpdated(UserBaseInfoDT userBaseInfoDT) {
                            finish();
                        }
                    });
                }
                else{
                    SYSTools.showInfoDia(getString(R.string.dialog_common_tit),getString(R.string.rsp_alert_modify_failed),getActivity());
                }
            }
        });
        pageLoader.startLoad();
    }

    /**
     * Travels through an Intent as the constant's name, under the key "ModifyType"; putIntent
     * writes it and getModifyType reads it.
     */
    public enum ModifyType {
        none, username, user_sign, user_phone, user_mail, gender, city;

        public static Intent putIntent(Intent intent, ModifyType action) {
            intent.putExtra(ModifyType.class.getSimpleName(), action.name());
            return intent;
        }

        public static ModifyType getModifyType(Intent intent) {
            String action = intent.getStringExtra(ModifyType.class.getSimpleName());
            // A missing or empty extra gives none.
            return TextUtils.isEmpty(action) ? none : ModifyType.valueOf(action);
        }
    }

    /**
     * Filled by Gson from the JSON asset. provs caches the province names, and selectCitys keeps
     * the cities last returned by getCitys.
     */
    public class Proviences {

        public ArrayList<City> citys;
        public ArrayList<Provience> proviences;
        public String[] provs;
        private ArrayList<City> selectCitys;

        /**
         * Builds the names once, in list order, and then reuses the cache.
         */
        public String[] getProviences() {
            if (provs == null || provs.length <= 0) {
                provs = new String[proviences.size()];
                for (int i = 0; i < provs.length; i++)
                    provs[i] = proviences.get(i).name;
            }
            return provs;
        }

        /**
         * Matches the cached user's province id against each province id and returns the first
         * matching index.
         */
        public int getCurProvIndex(){
            UserBaseInfoDT userBaseInfoDT = UserInfo.getUserBaseInfoDT();
            for (int i = 0; i < proviences.size(); i++) {
                if(userBaseInfoDT.provice == proviences.get(i).id)
                    return i;
            }
            return 0;
        }

        /**
         * Keeps the JSON order of the matching cities, so name index i is selectCitys.get(i).
         */
        public String[] getCitys(int provinceId) {
            selectCitys = new ArrayList<>();
            for (City city : citys)
                if (city.provinceId == provinceId)
                    selectCitys.add(city);
            String[] selectCityArray = new String[selectCitys.size()];
            for (int i = 0; i < selectCityArray.length; i++)
                selectCityArray[i] = selectCitys.get(i).name;
            return selectCityArray;
        }

        /**
         * Returns 1 when selectCitys is null or the index is out of range, since the exception is
         * caught.
         */
        public int getSelectCityId(int index) {
            int cityId = 1;
            try {
                cityId = selectCitys.get(index).id;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cityId;
        }

        /**
         * Scans every city for the id and returns "未知" when none matches.
         */
        public String getCityName(int cityId) {
            try {
                for (City city : citys)
                    if (city.id == cityId)
                        return city.name;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "未知";
        }

        public class City {
            public int id;
            public String name;
            public int provinceId;
        }

        public class Provience {
            public String capital;
            public int id;
            public String name;
            public String shortName;
        }
    }
}
