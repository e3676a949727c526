/*
 * Hosts five tab fragments under a bottom navigation bar. It switches tabs by hiding the visible
 * fragment and showing or adding the target, so hidden tabs keep their state. Every added fragment
 * is tagged with its class name, which restored() uses to reuse fragments after a recreation,
 * while onCreate recovers current from the one left visible. When forced login is on and no user
 * is logged in, the activity returns to MainActivity and finishes before building any layout.
 */
package com.example.loginapp

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.example.loginapp.data.TokenManager
import com.example.loginapp.databinding.ActivityMainTabBinding
import com.example.loginapp.ui.AppUpdateGate
import com.example.loginapp.ui.CategoryFragment
import com.example.loginapp.ui.HomeFragment
import com.example.loginapp.ui.MessageFragment
import com.example.loginapp.ui.ProfileFragment
import com.example.loginapp.ui.SecondFragment

class MainTabActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainTabBinding
    /**
     * The tab fragment on screen; null until the first switch, and compared by identity so
     * reselecting the same tab does nothing.
     */
    private var current: Fragment? = null

    /**
     * Each tab fragment is created on first use and reused for the life of this activity; after a
     * recreation the fragment the manager restored (found by its tag) is reused instead.
     */
    private val homeFragment by lazy { restored<HomeFragment>() ?: HomeFragment() }
    private val categoryFragment by lazy { restored<CategoryFragment>() ?: CategoryFragment() }
    private val secondFragment by lazy { restored<SecondFragment>() ?: SecondFragment() }
    private val messageFragment by lazy { restored<MessageFragment>() ?: MessageFragment() }
    private val profileFragment by lazy { restored<ProfileFragment>() ?: ProfileFragment() }

    /**
     * The tag must equal the one switch passes to add, target.javaClass.name, or a restored
     * fragment would not be found and a new instance would be added beside it.
     */
    private inline fun <reified T : Fragment> restored() = supportFragmentManager.findFragmentByTag(T::class.java.name) as? T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // forceLogin=1 + 未登录 → 踢回 MainActivity，不放行浏览
        if (AppUpdateGate.getForceLogin() == 1 && !TokenManager.isLoggedIn()) {
            startActivity(Intent(this, MainActivity::class.java).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
            finish(); return
        }
        binding = ActivityMainTabBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.bottomNav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_home -> switch(homeFragment)
                R.id.nav_category -> switch(categoryFragment)
                R.id.nav_second -> switch(secondFragment)
                R.id.nav_message -> switch(messageFragment)
                R.id.nav_profile -> switch(profileFragment)
            }
            // Returning true lets the bar mark the tapped item as selected.
            true
        }
        if (savedInstanceState == null) {
            // Setting the selection fires the listener above, which adds the home fragment.
            binding.bottomNav.selectedItemId = R.id.nav_home
        } else {
            // The restored tab that is not hidden is the one on screen, so the next switch hides it.
            current = supportFragmentManager.fragments.firstOrNull { it.id == R.id.fragmentContainer && !it.isHidden }
        }
    }

    private fun switch(target: Fragment) {
        if (current === target) return
        val tx = supportFragmentManager.beginTransaction()
        current?.let { tx.hide(it) }
        if (target.isAdded) tx.show(target)
        else tx.add(R.id.fragmentContainer, target, target.javaClass.name)
        // State loss is allowed so a switch issued after state saving still commits instead of
        // throwing.
        tx.commitAllowingStateLoss()
        current = target
    }

    fun openMessageTab() {
        // If the message item is already selected, switch is called directly; otherwise selecting
        // the item goes through the listener.
        if (binding.bottomNav.selectedItemId == R.id.nav_message) switch(messageFragment)
        else binding.bottomNav.selectedItemId = R.id.nav_message
    }
}
