package app.ui

import android.view.View
import android.widget.AdapterView
import com.example.ad_lib.test.FragmentThree

class NonConsumableSpinnerListener(
    private val fragment: FragmentThree
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The selection is the product its purchase entry buys
        val item = parent.getItemAtPosition(position).toString()
        fragment.productId = item
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Intentionally empty
    }
}
