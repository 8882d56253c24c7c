// Stand-in for the Kotlin Android Extensions synthetic property of layout activity_bsmain (the
// compiler plugin can't run with Kotlin 1.9): the view with id navigation.
package kotlinx.android.synthetic.main.activity_bsmain

import android.app.Activity
import android.support.design.widget.BottomNavigationView
import com.bratatia.car.R

val Activity.navigation: BottomNavigationView get() = findViewById<BottomNavigationView>(R.id.navigation)!!

/**
 * The app's bar was BottomNavigationViewEx, whose enableAnimation switches the items' shifting
 * animation; on design's BottomNavigationView that is the items' horizontal translation.
 */
fun BottomNavigationView.enableAnimation(enable: Boolean) {
    isItemHorizontalTranslationEnabled = enable
}
