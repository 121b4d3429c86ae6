// Stand-in for Anko (org.jetbrains.anko), not served by the registry: setTextColorResource(id).
package org.jetbrains.anko

import android.widget.TextView

fun TextView.setTextColorResource(colorId: Int) = setTextColor(context.resources.getColor(colorId))
