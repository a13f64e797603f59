/*
 * Copies the spinner's chosen item, as text, into FragmentThree.productId. Clearing the selection
 * keeps the previous product.
 */
package app.ui

import android.view.View
import android.widget.AdapterView
import com.example.ad_lib.test.FragmentThree

class ConsumableSpinnerListener(
    private val fragment: FragmentThree
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val selectedItem = parent.getItemAtPosition(position).toString()
        fragment.productId = selectedItem
    }
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
