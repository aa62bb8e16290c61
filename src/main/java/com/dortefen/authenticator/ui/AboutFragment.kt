/*
 * Builds the about screen with an update-check button and a new-version marker. Both use the
 * UpgradeModel owned by the activity: the button asks it to check for an update for the current
 * user, and the marker is shown or hidden from its needUpgrade value, once at creation and again
 * on every change.
 */
package com.dortefen.authenticator.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dortefen.authenticator.R
import com.dortefen.authenticator.model.UpgradeModel
import com.dortefen.authenticator.model.UserModel

class AboutFragment :BaseFragment(){
    private lateinit var upgradeModel: UpgradeModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the activity shares this model with other screens in it; the !! throws if the
        // fragment is not attached.
        upgradeModel = ViewModelProviders.of(activity!!).get(UpgradeModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_about, container, false)
        view.findViewById<TextView>(R.id.btnCheckUpdate)
            .setOnClickListener {
                //点击检查更新
                kotlin.run {
                    val userModel = ViewModelProviders.of(activity!!).get(UserModel::class.java)
                    // When there is no current user, the null name's toString passes the text
                    // "null".
                    upgradeModel.checkUpgrade(false,userModel.current.value?.userName.toString())
                }
            }

        // A null value counts as false here, so the marker stays invisible.
        if(upgradeModel.needUpgrade.value == true){
            view.findViewById<ImageView>(R.id.new_ver_tag)
                .visibility = View.VISIBLE
        }else{
            view.findViewById<ImageView>(R.id.new_ver_tag)
                .visibility = View.INVISIBLE
        }
        upgradeModel.needUpgrade
            .observe(viewLifecycleOwner, Observer {
                if(it){
                    view.findViewById<ImageView>(R.id.new_ver_tag)
                        .visibility = View.VISIBLE
                }else{
                    view.findViewById<ImageView>(R.id.new_ver_tag)
                        .visibility = View.INVISIBLE
                }
            })

        view.findViewById<TextView>(R.id.version_text).text = "当前版本v2.4.2"
        return view
    }

}
