// Stands in for the kotlin-android-extensions synthetic accessors of layout fragment_confirm_subscription.
package kotlinx.android.synthetic.main.fragment_confirm_subscription.view

import android.view.View
import android.widget.ProgressBar
import com.app.adTranquilityPro.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

val View.emailEditText: TextInputEditText get() = findViewById(R.id.emailEditText)
val View.confirmButton: MaterialButton get() = findViewById(R.id.confirmButton)
val View.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
