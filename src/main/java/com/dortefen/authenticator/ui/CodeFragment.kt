/*
 * Shows a rotating one-time code with its countdown, a switch between users, copy on long press
 * and a help page. onCreate wires a TotpLifecycle callback that writes the remaining seconds and
 * the code into the view, and observes the activity-scoped UserModel for the user list, the
 * current user and the face-check state. The face-check observer attaches the TotpLifecycle to the
 * fragment's lifecycle only while the model allows the code to be shown; otherwise it detaches it
 * and masks the code with dashes. Every view lookup goes through requireView, so these observers
 * expect the view to exist when they fire.
 */
package com.dortefen.authenticator.ui

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dortefen.authenticator.ActivityHelper
import com.dortefen.authenticator.R
import com.dortefen.authenticator.model.User
import com.dortefen.authenticator.model.UserModel
import com.dortefen.authenticator.presenter.DbHolder
import com.dortefen.authenticator.presenter.TotpLifecycle
import com.dortefen.authenticator.ui.anim.SlideAnimations
import com.dortefen.authenticator.ui.widget.TabSwitch
import com.dortefen.authenticator.ui.widget.timer.CodeView
import com.dortefen.authenticator.ui.widget.timer.TimerView

/**
 * A simple [Fragment] subclass.
 */
class CodeFragment : Fragment() {
    private lateinit var viewModel : UserModel
    private lateinit var totpLifecycle : TotpLifecycle;



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.log(this,"code fragment on create")

        // A negative second leaves the timer text as it is, and a null code, or any code while the
        // model forbids showing it, leaves the code text as it is.
        val callback : TotpLifecycle.Callback = object :TotpLifecycle.Callback {
            override fun onTimeChange(second: Int, code : String?) {
                if(second>=0)
                    // The two-digit format pads single digits, so 7 seconds shows as "07".
                    requireView().findViewById<TimerView>(R.id.txtTime).setText(
                        String.format("%02d", second));
                if(code !=null && viewModel.canShowCode())
                    requireView().findViewById<CodeView>(R.id.txtCode).setText(code);
            }

        };

        // Created here but only driven by the lifecycle once the face-check observer adds it.
        totpLifecycle = TotpLifecycle(this.getLifecycle(), callback);

        viewModel = ViewModelProviders.of(requireActivity()).get(UserModel::class.java);
        viewModel.users.observe(this, object: Observer<List<User>> {
            override fun onChanged(users: List<User>?) {
                if(users!=null) {
                    requireView().findViewById<TabSwitch>(R.id.tabSwitch).setArray(users);
                    // The current user is reapplied after the list is replaced so the switch keeps
                    // its selection.
                    requireView().findViewById<TabSwitch>(R.id.tabSwitch).setCurrent(viewModel.current.value);
                }
            }
        });
        // A user picked on another screen is named on the switch too.
        viewModel.current.observe(this, Observer<User> { requireView().findViewById<TabSwitch>(R.id.tabSwitch).setCurrent(it) })
        // Runs on each change of the face-check value; a value of 2 while the code is hidden also
        // raises the network error toast.
        viewModel.isNeedFace().observe(this,object: Observer<Int?> {
            override fun onChanged(isLock: Int?) {
                if(viewModel.canShowCode()) {
                    lifecycle.addObserver(totpLifecycle);
                    requireView().findViewById<CodeView>(R.id.txtCode)
                            .setText(DbHolder.source().code)
                }else{
                    // These dashes are also the marker autoCopy compares against to skip copying.
                    requireView().findViewById<CodeView>(R.id.txtCode).setText("------");
                    lifecycle.removeObserver(totpLifecycle);
                    if(isLock!=null && isLock ==2){
                        ActivityHelper.log(this@CodeFragment,"is need face show toast "+lastToast+" "+lastToastTime);
                        showNetErrToast();
                    }
                }
            }

        });

    }
    /**
     * Example: a toast shown at 10000 ms blocks a call at 12000 ms (2000 is not over 3000) but
     * allows one at 13500 ms.
     */
    @Synchronized
    fun showNetErrToast(){
        // Only repeat the network error toast once more than 3 seconds have passed
        if(lastToast!=null){
            if(lastToast!=NETERR_TOAST || System.currentTimeMillis()-lastToastTime<=3000) {
                return;
            }
        }
        lastToast=NETERR_TOAST;
        lastToastTime=System.currentTimeMillis();
        ActivityHelper.showMessage(this@CodeFragment,"网络异常，请检查网络");
    }
    /**
     * Throttle state lives in the fragment instance, so a new instance starts without a previous
     * toast.
     */
    var lastToast : Int? = null
    var lastToastTime :Long= 0;
    val NETERR_TOAST: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view : View = inflater.inflate(R.layout.fragment_code, container, false)
        // Picking a tab hands the user to the model, and the model's current value then comes back
        // to the switch through the observer in onCreate.
        view.findViewById<TabSwitch>(R.id.tabSwitch).setOnUserChangeCallback(object : TabSwitch.UserChange {
            override fun onChange(user: User) {
               viewModel.changeUser(user);
            }
        });
        view.findViewById<View>(R.id.txtCode).setOnLongClickListener(object :View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                // Returning true consumes the long press, so no click follows it.
                return autoCopy();
            }
        });
        // The help page opens only while the fragment is attached to an activity.
        view.findViewById<TextView>(R.id.textView).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val act = activity;
                if(act!=null) {
                    ActivityHelper.showFragment(act, WebFragment.newInstance("https://authenticator.example/help/index.html","帮助中心"))
                }
            }
        });
        return view;
    }

    /**
     * Copies the displayed code unless it is the dashed placeholder, and returns true in both
     * cases.
     */
    fun autoCopy():Boolean{
        val cm = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager;

        if(requireView().findViewById<CodeView>(R.id.txtCode).getText()!="------") {
            cm.setText(requireView().findViewById<CodeView>(R.id.txtCode).getText());
            ActivityHelper.showMessage(this@CodeFragment,"已复制到剪贴板")
        }
        return true;
    }
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int) : Animation? {
        ActivityHelper.log(this, " transit="+transit);
        // Only open transitions slide, entering from the right and leaving to the left over 500
        // ms; any other transit returns null and keeps the default animation.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            return if (enter) {
                SlideAnimations.create(SlideAnimations.SlideDirection.RIGHT,
                        enter, 500);
            } else {
                SlideAnimations.create(SlideAnimations.SlideDirection.LEFT,
                        enter, 500);
            }
        }
        return null;
    }
}
