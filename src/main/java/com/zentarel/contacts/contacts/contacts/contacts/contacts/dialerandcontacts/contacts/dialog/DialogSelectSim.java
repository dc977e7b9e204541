/*
 * Shows a dialog for choosing which SIM to call a phone number from. showDialog stores the number
 * and then calls show(), and initView uses that number to look up a matching contact, so the
 * number must be set before the views are built. The SIM labels work the same way: they are copied
 * into the views only during initView. Each call button forwards to the optional IDialogSelectSim
 * listener and then dismisses the dialog.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.base.dialog.BaseDialog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;

public class DialogSelectSim extends BaseDialog implements View.OnClickListener{

    private TextView tvName ;
    private TextView tvNumber ;
    private TextView tvSim1 ;
    private TextView tvSim2 ;

    /**
     * Phone number passed to showDialog; read by initView for both the contact lookup and the
     * displayed text.
     */
    private String number ;

    /**
     * Default label for the first SIM button; setSim1 must be called before the views are built,
     * because only initView copies it into tvSim1.
     */
    private String sim1 = "SIM 1" ;
    private String sim2 = "SIM 2" ;

    /**
     * Stores the label only; calling this after the dialog's views exist does not change the text
     * already shown.
     */
    public void setSim1(String sim1) {
        this.sim1 = sim1;
    }

    public void setSim2(String sim2) {
        this.sim2 = sim2;
    }

    public DialogSelectSim(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_select_sim ;
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_call_sim1).setOnClickListener(this);
        findViewById(R.id.btn_call_sim2).setOnClickListener(this);
        tvName = (TextView) findViewById(R.id.tv_name_contact);
        tvNumber = (TextView) findViewById(R.id.tv_number_phone);
        tvSim1 = (TextView) findViewById(R.id.tv_sim1);
        tvSim2 = (TextView) findViewById(R.id.tv_sim2);

        findViewById(R.id.btn_close).setOnClickListener(this);

        // Applies whatever labels were set before this point, or the "SIM 1"/"SIM 2" defaults.
        tvSim1.setText(sim1);
        tvSim2.setText(sim2);

        // Selected state is what lets marquee ellipsizing, if the layout uses it, scroll long
        // names and numbers.
        tvName.setSelected(true);
        tvNumber.setSelected(true);
        tvSim1.setSelected(true);
        tvSim2.setSelected(true);


        UtilsContacts utilsContacts = UtilsContacts.getInstance(getContext()) ;

        // When a contact matches, its name is the title and the number shows below it; when none
        // matches, the number becomes the title and the separate number line is hidden so it isn't
        // shown twice.
        Contact contact = utilsContacts.getContactWithNumberPhone(number) ;

        tvNumber.setText(number);

        if (contact != null){

            tvName.setText(contact.getName());

            tvNumber.setVisibility(View.VISIBLE);
        }else {
            tvName.setText(number);

            tvNumber.setVisibility(View.GONE);
        }

    }

    @Override
    public <T> void showDialog(T t) {

        // The generic argument must be the phone number String; any other type throws
        // ClassCastException at this cast.
        this.number = (String) t ;
        show();
    }

    @Override
    public void onClick(View v) {

        // The listener is optional; each button still closes the dialog when no listener is set.
        switch (v.getId()){
            case R.id.btn_call_sim1:{
                if (iDialogSelectSim != null){
                    iDialogSelectSim.callToSim1();
                }
                dismiss();
            }
            break;

            case R.id.btn_call_sim2:{
                if (iDialogSelectSim != null){
                    iDialogSelectSim.callToSim2();
                }
                dismiss();
            }
            break;
            case R.id.btn_close:{
                dismiss();
            }
            break;
        }
    }


    /**
     * Callback for the caller to place the call on the chosen SIM; the dialog itself places no
     * call.
     */
    public interface  IDialogSelectSim{

        public void callToSim1() ;

        public void callToSim2() ;

    }


    private IDialogSelectSim iDialogSelectSim ;


    public void setiDialogSelectSim(IDialogSelectSim iDialogSelectSim) {
        this.iDialogSelectSim = iDialogSelectSim;
    }
}
