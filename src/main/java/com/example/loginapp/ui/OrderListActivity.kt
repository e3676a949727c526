/*
 * Shows the order list after checking the login, then places OrderListFragment in orderListHost
 * under a fixed tag.
 */
package com.example.loginapp.ui

import android.os.Bundle
import com.example.loginapp.R
import com.example.loginapp.data.TokenManager
import com.example.loginapp.databinding.ActivityOrdersBinding

class OrderListActivity : BaseTradeActivity() {
    private lateinit var binding: ActivityOrdersBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrdersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (!TokenManager.isLoggedIn()) {
            goLogin()
            // Returning here skips adding the fragment, so no list is built without a login.
            return
        }

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would duplicate it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.orderListHost, OrderListFragment(), TAG)
                .commit()
        }
    }

    private companion object {
        const val TAG = "order_list"
    }
}
