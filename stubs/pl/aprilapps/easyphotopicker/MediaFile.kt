// Stand-in for pl.aprilapps.easyphotopicker.MediaFile (EasyImage): a picked picture, as the uri it
// came from and the app's own copy of it as a file.
package pl.aprilapps.easyphotopicker

import android.net.Uri
import java.io.File

class MediaFile(val uri: Uri, val file: File)
