package com.cynolia.android.ui.dialog.menu

import com.cynolia.android.R

/**
 * One cell of the satellite menu. type is one of the companion constants. menuName and menuRes are
 * string resource ids, and menuRes is also shown as text on the icon view.
 */
class SatelliteMenuActor {

    var type: Int? = null

    var menuName: Int? = null

    var menuRes: Int? = null

    /**
     * For a type outside HOME..CONSULT, menuName and menuRes stay null, so the cell shows no text.
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            HOME -> {
                menuName = R.string.home_text
                menuRes = R.string.icon_home
            }
            SEARCH -> {
                menuName = R.string.search_text
                menuRes = R.string.icon_search
            }
            CART -> {
                menuName = R.string.cart_text
                menuRes = R.string.icon_shopping_cart
            }
            PERSONAL_CENTER -> {
                menuName = R.string.person_center_text
                menuRes = R.string.icon_user
            }
            MESSAGE -> {
                menuName = R.string.message_text
                menuRes = R.string.icon_bell
            }
            CONSULT -> {
                menuName = R.string.online_consult_text
                menuRes = R.string.icon_cus
            }
        }
    }

    /**
     * Custom labels and icon, but type still decides what the adapter does on click.
     */
    constructor(type: Int, menuName: Int, menuRes: Int) {
        this.type = type
        this.menuName = menuName
        this.menuRes = menuRes
    }


    companion object {

        /**
         * Plain ints, not MenuItem. The values must stay distinct because the adapter switches on
         * them.
         */
        const val HOME = 1

        const val SEARCH = 2

        const val CART = 3

        const val PERSONAL_CENTER = 4

        const val MESSAGE = 5

        const val CONSULT = 6
    }
}
