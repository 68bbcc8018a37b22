/*
 * Builds the ApplicationInfo a plugin runs under. It copies the host's, points code and native
 * library paths at the installed plugin APK, and sets a data directory resolved through a
 * ShadowContext tied to the business name. Package name, application class, theme and component
 * factory come from the plugin manifest.
 */
package plugin.info

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import com.well_link.shadow.core.common.InstalledApk
import com.well_link.shadow.core.runtime.PluginManifest
import com.well_link.shadow.core.runtime.ShadowContext
import plugin.loader.LoadParameters
import java.io.File

object PluginAppInfo {
    fun createApplicationInfo(
        installedApk: InstalledApk,
        loadParameters: LoadParameters,
        pluginManifest: PluginManifest,
        hostAppContext: Context
    ): ApplicationInfo {
        // Copy constructor, so the host's own ApplicationInfo is left unchanged.
        val applicationInfo = ApplicationInfo(hostAppContext.applicationInfo)
        applicationInfo.sourceDir = installedApk.apkFilePath
        applicationInfo.nativeLibraryDir = installedApk.libraryPath

        val shadowContext = ShadowContext(hostAppContext, 0)
        shadowContext.setBusinessName(loadParameters.businessName)

        //确保目录存在
        val dataDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shadowContext.dataDir
        } else {
            // Before API 24 Context has no dataDir, so a dataDir folder under filesDir is used.
            File(shadowContext.filesDir, "dataDir")
        }

        dataDir.mkdirs()

        applicationInfo.dataDir = dataDir.absolutePath

        applicationInfo.packageName = pluginManifest.applicationPackageName
        applicationInfo.className = pluginManifest.applicationClassName
        applicationInfo.theme = pluginManifest.applicationTheme
        // appComponentFactory exists on ApplicationInfo only from API 28.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            applicationInfo.appComponentFactory = pluginManifest.appComponentFactory
        }
        return applicationInfo
    }
}
