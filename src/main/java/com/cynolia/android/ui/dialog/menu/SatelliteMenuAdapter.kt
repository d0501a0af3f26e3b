package com.cynolia.android.ui.dialog.menu

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solledex.util.SP
import com.cynolia.android.R
import com.cynolia.android.eventbus.DismissSatelliteMenuDialogEvent
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.android.ui.main.HomeActivity
import com.cynolia.android.ui.message.MessageTypeActivity
import com.cynolia.android.util.MtjUtil
import com.cynolia.library.view.BubbleView
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

/**
 * Grid adapter for the menu cells. msgCount only decides whether the MESSAGE cell gets a dot. tag
 * is passed to the login screen as "login_page_from".
 */
class SatelliteMenuAdapter(
        var context: Context,
        private val mMenuActors: List<SatelliteMenuActor>,
        private val msgCount: Int, var tag: String?) : RecyclerView.Adapter<SatelliteMenuAdapter.SatelliteMenuHolder>() {

    /**
     * The adapter holds no reference to the dialog. SatelliteMenuDialog subscribes to this event
     * and dismisses itself.
     */
    private fun sendDismissDialogEvent(){
        EventBus.getDefault().post(DismissSatelliteMenuDialogEvent())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SatelliteMenuHolder {
        return SatelliteMenuHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_satellite_menu_layout,parent,false))
    }

    override fun getItemCount(): Int {
        return mMenuActors.size
    }

    override fun onBindViewHolder(holder: SatelliteMenuHolder, position: Int) {
        holder.bindData(mMenuActors[position])
    }

    inner class SatelliteMenuHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var icon = itemView.findViewById<TextView>(R.id.icon)
        var name = itemView.findViewById<TextView>(R.id.name)

        fun bindData(satelliteMenuActor: SatelliteMenuActor){
            // A null id skips setText, so a recycled view keeps the text from its previous
            // binding.
            satelliteMenuActor.menuRes?.let { icon.setText(it) }
            satelliteMenuActor.menuName?.let { name.setText(it) }
            satelliteMenuActor.type?.let {
                if (it == SatelliteMenuActor.MESSAGE) {
                    // Only a dot is drawn, never the count. A zero or negative count creates no
                    // badge.
                    if(msgCount > 0){
                        val bubbleView = BubbleView(context,icon)
                        bubbleView.setTxtPoint()
                    }
                }
            }

            // Each handled click reports analytics, opens its target, then posts the dismiss
            // event. SEARCH, CONSULT and unknown types have no branch and do nothing.
            itemView.setOnClickListener {
                satelliteMenuActor.type?.let {
                    when(it){
                        SatelliteMenuActor.HOME->{
                            mtjCollect(context,1)
                            val intent = Intent(context, HomeActivity::class.java)
                            // The page index selects the HomeActivity tab: 0 for home, 3 for cart,
                            // 4 for personal center.
                            intent.putExtra("home_current_page", 0)
                            context.startActivity(intent)
                            sendDismissDialogEvent()
                        }

                        SatelliteMenuActor.MESSAGE->{
                            mtjCollect(context,5)
                            // An empty stored "flutter.token" is treated as logged out. The
                            // message screen is handed to LoginManager as a runnable, and only the
                            // login screen opens now.
                            if(TextUtils.isEmpty(SP.getString("flutter.token"))){
                                LoginManager.setRunnable {
                                    context.startActivity(Intent(context, MessageTypeActivity::class.java))
                                }
                                context.startActivity(Intent(context, LoginActivity::class.java).putExtra("login_page_from", tag))
                            } else {
                                context.startActivity(Intent(context, MessageTypeActivity::class.java))
                            }
                            sendDismissDialogEvent()
                        }

                        SatelliteMenuActor.PERSONAL_CENTER->{
                            mtjCollect(context,4)
                            val intent = Intent(context, HomeActivity::class.java)
                            intent.putExtra("home_current_page", 4)
                            context.startActivity(intent)
                            sendDismissDialogEvent()
                        }

                        SatelliteMenuActor.CART->{
                            mtjCollect(context,3)
                            // Same logged-out handling as MESSAGE, but the deferred action opens
                            // HomeActivity on cart page 3.
                            if(TextUtils.isEmpty(SP.getString("flutter.token"))){
                                LoginManager.setRunnable {
                                    val intent: Intent = Intent(context, HomeActivity::class.java)
                                    intent.putExtra("home_current_page", 3)
                                    context.startActivity(intent)
                                }
                                context.startActivity(Intent(context, LoginActivity::class.java).putExtra("login_page_from", tag))
                            } else {
                                val intent: Intent = Intent(context, HomeActivity::class.java)
                                intent.putExtra("home_current_page", 3)
                                context.startActivity(intent)
                            }
                            sendDismissDialogEvent()
                        }
                    }
                }
            }
        }

        /**
         * Sends event "100802" with the cell's number under "Pos". For example, CART sends {"Pos":
         * "3"}. The numbers are HOME 1, CART 3, PERSONAL_CENTER 4 and MESSAGE 5.
         */
        private fun mtjCollect(context: Context, pos: Int) {
            val hashMap = HashMap<String, String>()
            hashMap["Pos"] = pos.toString()
            MtjUtil.onEvent(context, "100802", hashMap)
        }


    }


}
