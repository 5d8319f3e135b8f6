package startup

import android.content.Context
import com.ixvotra.tq.R

/** The agreement addresses, from string resources. */
object AgreementText {
    fun getPrivacy(context: Context) = context.getString(R.string.privacy_url)

    fun getUser(context: Context) = context.getString(R.string.user_url)

    fun getTerms(context: Context) = context.getString(R.string.terms_url)
}
