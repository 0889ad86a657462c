package de.dranezo.cleantime

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    companion object {
        /** The back arrow of the settings, help and info screens' top bars. */
        @Composable
        fun TopBarBackIcon() {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zurück")
        }

        /** The help button's content: its icon and the word that labels it. */
        @Composable
        fun TopBarHelpIcon() {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(painterResource(R.drawable.help_icon), contentDescription = null)
                Spacer(Modifier.width(4.dp))
                Text("Hilfe")
            }
        }
    }
}
