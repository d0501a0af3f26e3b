/*
 * Declares the app's Application subclass, which adds no behaviour.
 */
package unnamed

import android.app.Application

class BaseApplication : Application(
) {
}
