/*
 * Reusable composable slot lambdas for the teams screen: loading indicators, German empty-state
 * messages, button labels and a table header that adapts to its width. Each lambda is typed with
 * the receiver scope of the slot it fills (lazy list item, row content, or constraints box), so
 * callers can pass it directly as that content parameter. Only tableHeader has no receiver. It
 * wraps tableHeaderContent in a BoxWithConstraints, which supplies the maxWidth that picks the
 * header layout.
 */
package de.valvitor.ui.screens.mannschaften

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.valvitor.ui.theme.accent500
import de.valvitor.ui.theme.primary600

/**
 * Most lambdas never touch their receiver, which only serves to match the slot's parameter type,
 * so the unused-receiver warning is silenced for the whole object.
 */
@Suppress("UnusedReceiverParameter")
internal object MannschaftenScreenSlots {

    /**
     * teamsLoading, teamLoading, gamesLoading and tableLoading render the same Loading(), but each
     * is its own val, so changing one leaves the others alone.
     */
    internal val teamsLoading: @Composable LazyItemScope.() -> Unit = {
        Loading()
    }

    internal val teamLoading: @Composable LazyItemScope.() -> Unit = {
        Loading()
    }

    internal val noTeamsText: @Composable LazyItemScope.() -> Unit = {
        Text("Keine Mannschaftsdaten geladen", color = accent500)
    }

    internal val spielplanButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "Zu den Spielplänen")
    }

    internal val gamesLoading: @Composable LazyItemScope.() -> Unit = {
        Loading()
    }

    internal val noGamesText: @Composable LazyItemScope.() -> Unit = {
        Text("Für diese Mannschaft sind aktuell keine Spiele vorhanden.", color = accent500)
    }

    internal val tableLoading: @Composable LazyItemScope.() -> Unit = {
        Loading()
    }

    internal val noTableText: @Composable LazyItemScope.() -> Unit = {
        Text("Für diese Mannschaft ist aktuell keine Tabelle hinterlegt.", color = accent500)
    }

    internal val tableLegend: @Composable LazyItemScope.() -> Unit = {
        TableLegend()
    }

    // Table header: stacked on narrow screens, single row from 560.dp on
    internal val tableHeaderContent: @Composable BoxWithConstraintsScope.() -> Unit = {
        if (this.maxWidth < 560.dp) {
            // For example, with a maxWidth of 400.dp the two labels sit above the metrics header,
            // 6.dp apart.
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("Platz / Mannschaft", color = accent500, style = MaterialTheme.typography.labelSmall)
                TableMetricsHeader()
            }
        } else {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // Platz has a fixed 55.dp width, and Mannschaft's weight(1f) takes whatever the
                // metrics header leaves, pushing the metrics to the right edge.
                Text("Platz", color = accent500, style = MaterialTheme.typography.labelSmall, modifier = Modifier.width(55.dp))
                Text("Mannschaft", color = accent500, style = MaterialTheme.typography.labelSmall, modifier = Modifier.weight(1f))
                TableMetricsHeader()
            }
        }
    }

    /**
     * The padding is applied before measuring, so maxWidth excludes the 24.dp of horizontal
     * padding. A 580.dp-wide header therefore sees 556.dp and uses the stacked layout.
     */
    internal val tableHeader: @Composable () -> Unit = {
        BoxWithConstraints(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            content = tableHeaderContent
        )
    }

    /**
     * This is the only button label given an explicit color; the other labels keep the button's
     * default content color.
     */
    internal val homeButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "<  Startseite", color = primary600)
    }

    internal val reloadButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "Erneut laden")
    }
}
