package app.ui

import android.view.View
import android.widget.AdapterView
import com.example.ad_lib.test.FragmentThree

class LogSpinnerListener(
    private val fragment: FragmentThree
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The selection is the product its purchase entry buys; the sequence number is read but not used further
        val item = parent.getItemAtPosition(position).toString()
        fragment.productId = item
        val seqNum = FragmentThree.sequenceNumber
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Intentionally empty
    }
}
