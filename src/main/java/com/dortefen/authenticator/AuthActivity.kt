/*
 * Runs the authentication screen and times forced upgrade checks around the current user. onCreate
 * observes the user model, binds the upgrade model and shows the auth fragment. The first non-null
 * user sets the data source's user name and triggers the first check, after which firstResume
 * becomes false. From then on each onResume runs the check, and every resume also refreshes
 * DbHolder.
 */
package com.dortefen.authenticator

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dortefen.authenticator.model.UpgradeModel
import com.dortefen.authenticator.model.User
import com.dortefen.authenticator.model.UserModel
import com.dortefen.authenticator.presenter.DbHolder
import com.dortefen.authenticator.ui.AuthFragment
import com.dortefen.authenticator.ui.BaseActivity

class AuthActivity : BaseActivity() {
    private lateinit var upgradeModel: UpgradeModel
    private lateinit var viewModel: UserModel
    var firstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(UserModel::class.java)
        viewModel.current.observe(this, object : Observer<User> {
            override fun onChanged(t: User?) {
               t?.let {
                   DbHolder.source().setUserName(it.userName)
                   // the first upgrade check waits until a user is available
                   if (firstResume) {
                       ActivityHelper.log(this@AuthActivity,"first resume check upgrade after user ready")
                       upgradeModel.checkUpgrade(needForceUpgrade = true,userName = viewModel.current.value?.userName.toString())
                       firstResume=false
                   }

               }
            }
        })

        // Assigning this after observe is registered still works because LiveData delivers values
        // only once the activity is started.
        upgradeModel = ViewModelProviders.of(this).get(UpgradeModel::class.java)
        ActivityHelper.bindUpgrade(this, upgradeModel)

        ActivityHelper.showFragment(this, AuthFragment())
    }

    override fun onResume() {
        super.onResume()
        DbHolder.refresh()
        if (!firstResume){
            ActivityHelper.log(this,"not first resume check upgrade")
            // With no user loaded, the safe call plus toString passes the text "null" as the name.
            upgradeModel.checkUpgrade(needForceUpgrade = true,userName = viewModel.current.value?.userName.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityHelper.release(this)
    }
}
