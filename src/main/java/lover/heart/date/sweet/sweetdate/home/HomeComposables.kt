package lover.heart.date.sweet.sweetdate.home

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ui.ComposableNavigationHost

object HomeComposables {
    /**
     * These lambdas refer to each other through the objects below. lambda3 wraps lambda2, lambda2
     * wraps lambda1, and lambda1 wraps lambda4.
     */
    val lambda1: @Composable () -> Unit = { HomeSurfaceContent.renderHomeSurfaceContent() }
    val lambda2: @Composable () -> Unit = { HomeSurface.renderSurface() }
    val lambda3: @Composable () -> Unit = { HomeNavigation.renderNavigation() }
    val lambda4: @Composable () -> Unit = { HomeExtraContent.renderExtraContent() }
}

object HomeSurfaceContent {
    @Composable
    fun renderHomeSurfaceContent() {
        Surface(modifier = Modifier.fillMaxSize(), content = HomeComposables.lambda4)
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
        // The background colour comes from MaterialTheme, so it only shows the app colour if a
        // theme is provided above this call.
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colors.background,
            content = HomeComposables.lambda1
        )
    }
}

object HomeNavigation {
    @Composable
    fun renderNavigation() {
        ComposableNavigationHost(content = HomeComposables.lambda2)
    }
}
