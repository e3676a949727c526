/*
 * Fragment that inflates the orders container and, when TokenManager reports no login, opens
 * MainActivity as a fresh task; the binding lives only from onCreateView to onDestroyView.
 */
package com.example.loginapp.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.example.loginapp.MainActivity
import com.example.loginapp.data.TokenManager
import com.example.loginapp.databinding.FOrdersContainerBinding

class OrderFragment : Fragment() {
    private var binding: FOrdersContainerBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = FOrdersContainerBinding.inflate(inflater, container, false)
        binding = b

        if (!TokenManager.isLoggedIn()) {
            // A view is still returned because onCreateView must yield one even while leaving.
            goLogin(); return b.root
        }

        return b.root
    }

    private fun goLogin() {
        // When detached there is no Context for the Intent, so nothing starts.
        val ctx = context ?: return
        startActivity(
            Intent(ctx, MainActivity::class.java).apply {
                // CLEAR_TASK with NEW_TASK empties the task, so Back cannot return here.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
        )
    }

    override fun onDestroyView() {
        // Dropped so the fragment keeps no reference to the destroyed views.
        binding = null
        super.onDestroyView()
    }
}
