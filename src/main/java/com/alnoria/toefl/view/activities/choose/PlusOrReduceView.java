/*
 * A stepper control made of a minus button, an editable amount and a plus button, which keeps
 * origin_amount in step with both typing and clicks. After each change it reports the amount to
 * the ChooseFourthFragment singleton through one of three refresh calls chosen by type: 1 sends
 * the price with a direction flag, 2 sends the youhui amount, and 3 sends the quan amount. Types 2
 * and 3 are capped by the limits given to setYouhui and setQuan, and type 1 keeps at most three
 * typed digits. Call setType and the cap setter before use, because type starts at 0, which
 * matches no case, so nothing is reported.
 */
package com.alnoria.toefl.view.activities.choose;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnoria.toefl.R;

public class PlusOrReduceView extends LinearLayout implements View.OnClickListener {
    private ImageView iv_reduce;
    public ImageView iv_pluse;
    public  EditText et_amount;
    /**
     * Chooses which bound applies and which refresh method is called, in both the text watcher and
     * onClick.
     */
    private int type;
    /**
     * Passed only to reFreshPrice. It becomes "plus" when the amount rises, and "reduce" when the
     * amount falls or the minus button lowers it.
     */
    private String isPlus = "";
    /**
     * Upper bound for type 2, used both to clamp typed values and to stop the plus button.
     */
    private int youhuiNum;
    /**
     * Upper bound for type 3, applied in the same way as youhuiNum.
     */
    private int quanNum;
    /**
     * Text as it was before the latest user edit, captured in beforeTextChanged and compared with
     * the new text to set isPlus.
     */
    private String lastNum;


    /**
     * Returns the raw trimmed field text, which can be empty, rather than origin_amount.
     */
    public String getCourseCount(){
        return et_amount.getText().toString().trim();
    }

    public PlusOrReduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come first, because setListener attaches to views that initView looks up.
        initView(context);
        setListener();

    }

    /**
     * Current numeric amount, shared by the text watcher and the buttons, and always the value
     * passed to the refresh calls.
     */
    public int origin_amount;

    private void setListener() {
        iv_reduce.setOnClickListener(this);
        iv_pluse.setOnClickListener(this);
        et_amount.addTextChangedListener(new TextWatcher() {
            // Suppresses handling while the amount is being clamped programmatically
            private boolean isChanged = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The baseline is skipped during programmatic clamping, so the comparison still
                // uses the text from before the user's edit.
                if (!isChanged){
                    lastNum = s.toString();

                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isChanged){
                    String text = s.toString();
                    // When both texts are present, a larger number sets "plus" and a smaller one
                    // sets "reduce"; an equal number leaves the previous flag in place.
                    if (!TextUtils.isEmpty(text)&&!TextUtils.isEmpty(lastNum)){
                        if( Integer.parseInt(text)>Integer.parseInt(lastNum) ){
                            isPlus = "plus";
                        }else if( Integer.parseInt(text)<Integer.parseInt(lastNum) ){
                            isPlus = "reduce";
                        }
                    }else if( TextUtils.isEmpty(lastNum )&&Integer.parseInt(text)>0) {
                        isPlus = "plus";
                        }
                    switch(type){
                        case 1:
                            if(!TextUtils.isEmpty(text)) {
                                int length = text.length();
                                // Only the first three digits are kept, so the price refresh sees
                                // at most 999; for example "1234" gives 123 and the field is
                                // rewritten to show 123.
                                if (length > 3) {
                                    String substring = text.substring(0, 3);
                                    origin_amount = Integer.parseInt(substring);
                                    // setText calls the watcher again straight away, so the flag
                                    // keeps that nested call from handling the rewritten text a
                                    // second time.
                                    isChanged = true;
                                    et_amount.setText(substring);
                                    isChanged = false;
                                }else{
                                    origin_amount = Integer.parseInt(text.toString());
                                }
                                if (origin_amount==0){
                                }


                            }else{
                                // An emptied field counts as zero.
                                origin_amount = 0;
                                ChooseFourthFragment.getInstance().reFreshPrice(origin_amount,isPlus);
                            }
                            ChooseFourthFragment.getInstance().reFreshPrice(origin_amount,isPlus);
                            break;
                        case 2:
                            if (!TextUtils.isEmpty(text)) {
                                // Values from 1 to youhuiNum are taken as typed. With youhuiNum 5,
                                // typing 8 sets the amount to 5 and rewrites the field to "5",
                                // while typing 0 gives 0 and leaves the field as it is.
                                if (Integer.parseInt(text.toString())<=youhuiNum&&Integer.parseInt(text.toString())>0){
                                    origin_amount = Integer.parseInt(text.toString());
                                    if (Integer.parseInt(text.toString())==youhuiNum){
                                    }
                                }else{

                                    if (Integer.parseInt(text.toString())==0) {
                                        origin_amount = 0;
                                    }
                                    else{
                                    // If youhuiNum was never set it stays 0, so any positive entry
                                    // is clamped to 0 and the field shows "0".
                                    origin_amount = youhuiNum;
                                    isChanged = true;
                                    et_amount.setText(""+origin_amount);
                                        isChanged = false;
                                    }
                                }
                            }else{
                                origin_amount = 0;
                            }
                            ChooseFourthFragment.getInstance().reFreshYouhui(origin_amount);
                            break;
                        case 3:
                            if (!TextUtils.isEmpty(text)) {
                                // Applies the same range rule as type 2, but bounded by quanNum.
                                if (Integer.parseInt(text.toString())<=quanNum&&Integer.parseInt(text.toString())>0){
                                    origin_amount = Integer.parseInt(text.toString());
                                    if (Integer.parseInt(text.toString())==quanNum){
                                    }

                                }else{
                                    if (Integer.parseInt(text.toString())==0) {
                                        origin_amount = 0;
                                    }else {
                                        origin_amount = quanNum;
                                        isChanged = true;
                                        et_amount.setText("" + origin_amount);
                                        isChanged = false;
                                    }
                                }
                            }else{
                                origin_amount = 0;
                            }
                            ChooseFourthFragment.getInstance().reFreshQuan(origin_amount);
                            break;
                    }
                }

            }
        });
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.pluse_or_reduce_view,this);
        iv_reduce = (ImageView) findViewById(R.id.iv_reduce);
        et_amount = (EditText) findViewById(R.id.et_amount);
        iv_pluse = (ImageView) findViewById(R.id.iv_pluse);

    }

    @Override
    public void onClick(View v) {
        // The minus button lowers the amount only while it is above 0, so it never goes negative.
        // It still reports and rewrites the field when the amount is already 0.
        switch(v.getId()){
            case R.id.iv_reduce:
                switch(type){
                    case 1:
                        if (origin_amount>0) {
                            origin_amount--;
                            isPlus = "reduce";
                            if (origin_amount == 0) {
                            }
                        }
                        ChooseFourthFragment.getInstance().reFreshPrice(origin_amount,isPlus);

                        // Rewriting the field also runs the text watcher, which parses the new
                        // text and reports the amount once more.
                        et_amount.setText(""+origin_amount);
                        break;
                    case 2:
                        if (origin_amount>0) {
                            origin_amount--;
                            isPlus = "reduce";
                            if (origin_amount == 0 || origin_amount >= youhuiNum) {
                            }
                        }
                        ChooseFourthFragment.getInstance().reFreshYouhui(origin_amount);
                        et_amount.setText(""+origin_amount);
                        break;
                    case 3:
                        if (origin_amount>0) {
                            origin_amount--;
                            isPlus = "reduce";
                            if (origin_amount == 0 || origin_amount >= quanNum) {
                            }
                        }
                        ChooseFourthFragment.getInstance().reFreshQuan(origin_amount);
                        et_amount.setText(""+origin_amount);
                        break;
                }
                break;
            case R.id.iv_pluse:
                switch(type){
                    case 1:
                        // For type 1 the plus button has no upper limit.
                        origin_amount++;
                        isPlus = "plus";
                        et_amount.setText(""+origin_amount);
                        ChooseFourthFragment.getInstance().reFreshPrice(origin_amount,isPlus);
                        break;
                    case 2:
                        // The plus button stops at the cap. With youhuiNum 3 and the amount at 3,
                        // the amount stays 3 and 3 is still reported.
                        if(origin_amount<youhuiNum) {
                            origin_amount++;
                            if (origin_amount == youhuiNum) {
                            }
                            // The field is rewritten only when the amount actually changed; the
                            // refresh call below runs on every click.
                            et_amount.setText(""+origin_amount);
                        }
                        ChooseFourthFragment.getInstance().reFreshYouhui(origin_amount);
                        break;
                    case 3:
                        if(origin_amount<quanNum) {
                            origin_amount++;
                            if (origin_amount == quanNum) {
                            }
                            et_amount.setText(""+origin_amount);
                        }
                        ChooseFourthFragment.getInstance().reFreshQuan(origin_amount);
                        break;
                }
                break;
        }
    }

    /**
     * Any value other than 1, 2 or 3 leaves the view showing and editing numbers without reporting
     * them.
     */
    public void setType(int i) {
        this.type = i;
    }

    public void setYouhui(int size) {
        this.youhuiNum = size;
    }

    public void setQuan(int size) {
        this.quanNum = size;
    }
}
