/*
 * Builds the home screen as a chain of composable lambdas stored in HomeComposables. Each object
 * below renders one layer and reads the next lambda from HomeComposables. The chain ends in an
 * extra-content slot that emits nothing. So the screen shows the navigation host with two
 * full-size surfaces stacked inside it.
 */
package lover.heart.date.sweet.sweetdate.home

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ui.ComposableNavigationHost

object HomeComposables {
    /**
     * These lambdas refer to each other through the objects below. navigation wraps surface, surface
     * wraps surfaceContent, and surfaceContent wraps extraContent.
     */
    val surfaceContent: @Composable () -> Unit = { HomeSurfaceContent.renderHomeSurfaceContent() }
    /**
     * Each lambda reads the next property only when it runs during composition. The object is
     * fully set up by then, so the declaration order does not matter.
     */
    val surface: @Composable () -> Unit = { HomeSurface.renderSurface() }
    val navigation: @Composable () -> Unit = { HomeNavigation.renderNavigation() }
    val extraContent: @Composable () -> Unit = { HomeExtraContent.renderExtraContent() }
}

object HomeSurfaceContent {
    @Composable
    fun renderHomeSurfaceContent() {
        // No colour is given, so this inner Surface uses the Material default surface colour and
        // sits on top of the background-coloured one.
        Surface(modifier = Modifier.fillMaxSize(), content = HomeComposables.extraContent)
    }
}

object HomeExtraContent {
    @Composable
    fun renderExtraContent() {
    }
}

object HomeSurface {
    @Composable
    fun renderSurface() {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colors.background,
            content = HomeComposables.surfaceContent
        )
    }
}

object HomeNavigation {
    @Composable
    fun renderNavigation() {
        // Passes the background surface as the host's content; this is the outermost layer that
        // setContent renders.
        ComposableNavigationHost(content = HomeComposables.surface)
    }
}
