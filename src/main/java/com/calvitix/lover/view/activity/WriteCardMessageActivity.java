/*
 * Collects identity details for a bank card whose number arrives in the launching intent's
 * "cardNumber" extra, then submits them to the cash service. Clicks from the layout arrive in
 * click, which either finishes the screen, opens the ID-type picker, or runs next. The picker uses
 * a shared list of five JSONObject rows built from string resources. In that list "tag" 1 marks
 * the checked row, and the chosen row's "posterContent" is copied into textUserType, which next
 * sends as the certificate type. The activity finishes only when the server answers with code
 * "200".
 */
package com.calvitix.lover.view.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvitix.lover.R;
import com.calvitix.lover.common.util.CallbackListener;
import com.calvitix.lover.common.util.LoginInfoManage;
import com.calvitix.lover.model.LoveModel;
import com.calvitix.lover.view.adapter.UserTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善身份信息页面
 */

public class WriteCardMessageActivity extends MyActivity {
    private static final int ACTIVITY_CARD_MESSAGE=949;

    private TextView textTitle;
    private TextView textHide;
    private EditText editName;
    private TextView textUserType;
    private EditText editUserNumber;
    private EditText editPhoneNumber;

    /**
     * Picker rows shared between getList, the dialog adapter and the item listener. Rows are
     * changed in place, so checkmarks carry over when the dialog is opened again.
     */
    private List<JSONObject>list;

    /**
     * Stays null when the intent has no extras or no "cardNumber" entry, and is passed to
     * createCard as the card number either way.
     */
    private String bankNumber;

    private JSONObject bankCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_car_message);
        initCrotrol();
    }

    private void initCrotrol(){
        textTitle=(TextView)findViewById(R.id.tvTitle);
        textHide=(TextView)findViewById(R.id.tvRegister);
        editName=(EditText)findViewById(R.id.text_car_name);
        textUserType=(TextView)findViewById(R.id.text_car_paper_numbers);
        editUserNumber=(EditText)findViewById(R.id.text_car_paper_number);
        editPhoneNumber=(EditText)findViewById(R.id.text_car_phone_number);
        setData();
    }
    private void setData(){
        textTitle.setText(R.string.write_card_messsage);
        textHide.setVisibility(View.GONE);
        // getList declares JSONException from JSONObject.put; a failure here is only logged.
        try {
            list=getList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bankCard=new JSONObject();
        Intent intent=getIntent();
        if(intent!=null){
            Bundle bundle=intent.getExtras();
            if(bundle!=null){
                bankNumber=bundle.getString("cardNumber");
            }
        }
    }
    /**
     * 控件监听
     */
    public void click(View v){
        // Dispatches on the clicked view's id; a null view or an unknown id does nothing.
        if(v!=null){
            int key=v.getId();
            switch(key){
                case R.id.login_back:
                    finish();
                    break;
                case R.id.user_type:
                    showDialogUserType();
                    break;
                case R.id.button_next:
                    next();
                    break;
                default:break;
            }
        }
    }
    private void showDialogUserType(){
        // The dialog builder is given a context wrapped in the holoDialog style, so the dialog
        // takes that theme.
        final ContextThemeWrapper dialogContext=new ContextThemeWrapper(this, R.style.holoDialog);
        AlertDialog.Builder builder=new AlertDialog.Builder(dialogContext);
        final AlertDialog dialog=builder.create();
        View layout= LayoutInflater.from(this).inflate(R.layout.dialot_user_type,null);
        ListView listView=(ListView)layout.findViewById(R.id.dialog_listView);
        UserTypeAdapter adapter=new UserTypeAdapter(list,this);
        listView.setAdapter(adapter);
        AdapterView.OnItemClickListener clickListener=new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored, so the first row cannot be chosen and tapping it leaves
                // the dialog open.
                if(position!=0){
                    String userType="";
                    try {
                        // If the read fails, userType stays "" and the type field is cleared.
                        userType = list.get(position).getString("posterContent");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    textUserType.setText(userType);
                    int count=list.size();
                    // Sets "tag" to 1 on the chosen index and 0 on all others; tapping position 2
                    // gives tags 0,0,1,0,0.
                    for(int i=0;i<count;i++){
                        //tag 为0则除去打勾
                        if(i==position){
                            try {
                                list.get(i).put("tag",1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            try {
                                list.get(i).put("tag",0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    dialog.dismiss();
                }
            }
        };
        listView.setOnItemClickListener(clickListener);
        dialog.setView(layout);
        dialog.show();
    }
    /**
     * Builds the rows in a fixed order, so a row's list index equals its dialog position. The
     * second row starts with tag 1 and the others with 0.
     */
    private List<JSONObject> getList() throws JSONException{
        List<JSONObject>list=new ArrayList<>();
        JSONObject jsonOne=new JSONObject();
        String one=getResources().getString(R.string.write_paper_type);
        String two=getResources().getString(R.string.write_paper_types);
        String three=getResources().getString(R.string.write_paper_passport);
        String four=getResources().getString(R.string.write_paper_go_hone);
        String five=getResources().getString(R.string.write_paper_taiwan);

        jsonOne.put("posterContent",one);
        jsonOne.put("tag",0);

        JSONObject jsonTwo=new JSONObject();
        jsonTwo.put("posterContent",two);
        jsonTwo.put("tag",1);

        JSONObject jsonThree=new JSONObject();
        jsonThree.put("posterContent",three);
        jsonThree.put("tag",0);

        JSONObject jsonFour=new JSONObject();
        jsonFour.put("posterContent",four);
        jsonFour.put("tag",0);

        JSONObject jsonFive=new JSONObject();
        jsonFive.put("posterContent",five);
        jsonFive.put("tag",0);

        list.add(jsonOne);
        list.add(jsonTwo);
        list.add(jsonThree);
        list.add(jsonFour);
        list.add(jsonFive);
        return list;
    }

    /**
     * 创建银行卡
     */
    private void next(){
        // Concatenating with "" gives a String that is never null, so only the length test decides
        // emptiness. Fields are checked as name, ID number, then phone, and only the first missing
        // one gets a toast.
        String name=""+editName.getText();
        if(name!=null&&name.length()!=0) {
            String userNumber=""+editUserNumber.getText();
            if(userNumber!=null&&userNumber.length()!=0) {
                String phoneNumber=""+editPhoneNumber.getText();
                if (phoneNumber != null && phoneNumber.length() != 0) {
                    // Same 7-to-20-digit rule as the welcome screen's saved user name: "12345" is
                    // rejected and "13800000000" passes.
                    String regex = "\\d{7,20}";
                    if (!phoneNumber.matches(regex)) {
                        String input_phone_number = getResources().getString(R.string.phoneNumber_not_identify);
                        Toast.makeText(this, input_phone_number, Toast.LENGTH_SHORT).show();
                    }else{
                        // String concatenation turns a missing "id" entry into the text "null"
                        // instead of failing.
                        String userId=""+LoginInfoManage.getInstance().getUserInfo().get("id");
                        String cardType="01";
                        String certifiNo=userNumber;
                        String cardNo=bankNumber;
                        String mobileNo=phoneNumber;
                        // Sends whatever text the picker last put into textUserType as the
                        // certificate type.
                        String certifiType=""+textUserType.getText();
                        String cardUserName=name;
                        LoveModel.getInstance().getCashService().createCard(userId, cardType,certifiNo,cardNo,mobileNo,certifiType,cardUserName, new CallbackListener() {
                            @Override
                            public void onError(String error) {
                                Toast.makeText(WriteCardMessageActivity.this,"新建银行卡失败",Toast.LENGTH_LONG).show();
                            }
                            @Override
                            public void onCallback(Object object) {
                                JSONObject jsonObject=(JSONObject)object;
                                try{
                                    // get throws JSONException when "code" is absent, and that
                                    // lands in the failure toast below. Only an equal String value
                                    // passes, so a numeric 200 takes the else branch.
                                    if(jsonObject!=null&&jsonObject.get("code").equals("200")){
                                        Toast.makeText(WriteCardMessageActivity.this,"新建银行卡成功",Toast.LENGTH_LONG).show();
                                        finish();
                                    }else{
                                        // If "errMessage" is missing, getString throws and the
                                        // catch shows the generic failure toast instead.
                                        Toast.makeText(WriteCardMessageActivity.this,jsonObject.getString("errMessage"),Toast.LENGTH_LONG).show();
                                    }
                                }catch (JSONException e){
                                    e.printStackTrace();
                                    Toast.makeText(WriteCardMessageActivity.this,"新建银行卡失败",Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }else{
                    String input_phone_number=getResources().getString(R.string.write_car_phone_number);
                    Toast.makeText(this,input_phone_number,Toast.LENGTH_SHORT).show();
                }
            }else{
                String input_user_number=getResources().getString(R.string.write_car_paper_number);
                Toast.makeText(this,input_user_number,Toast.LENGTH_SHORT).show();
            }
        }else{
            String input_user_name=getResources().getString(R.string.write_car_name);
            Toast.makeText(this,input_user_name,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Only delegates to the superclass; the activity holds no timer or listener that needs
        // releasing.
        super.onDestroy();
    }
}
