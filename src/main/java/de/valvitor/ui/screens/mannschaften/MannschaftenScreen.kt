/*
 * Renders the teams list and a team's detail page as lazy lists, plus loading, failure and table
 * helpers that other screens share. Both screens read a Remote from MannschaftenViewModel. A null
 * result means loading, a failure shows a retry button, and a success fills the list. Page adds
 * the optional home link and a title item before the content.
 */
package de.valvitor.ui.screens.mannschaften

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import de.valvitor.repositories.*
import de.valvitor.ui.components.navigateHome
import de.valvitor.ui.navigation.Destinations.*
import de.valvitor.ui.theme.accent500

@Composable
fun Loading() = Text("Wird geladen …")

@Composable
fun LoadFailure(remote: Remote<*>) = Column {
    Text("Die Daten konnten nicht geladen werden.", color = accent500)
    Button(onClick = remote::reload, content = MannschaftenScreenSlots.reloadButtonText)
}

@Composable
fun TableMetricsHeader() {
    // The labels follow the order of TableRow.metrics, and the 36.dp end-aligned cells match the
    // row values below them.
    val labels = listOf("Sp", "S", "U", "N", "Pkt")
    Row { labels.forEach { Text(it, Modifier.width(36.dp), accent500, textAlign = TextAlign.End, style = MaterialTheme.typography.labelSmall) } }
}

@Composable
fun TableLegend() = Text("Sp = Spiele, S = Siege, U = Unentschieden, N = Niederlagen, Pkt = Punkte", style = MaterialTheme.typography.bodySmall)

private fun LazyListScope.title(text: String) = item { Text(text, style = MaterialTheme.typography.titleLarge) }

@Composable
private fun Page(navController: NavHostController, showHeader: Boolean, title: String, content: LazyListScope.() -> Unit) = LazyColumn(contentPadding = PaddingValues(16.dp)) {
    if (showHeader) item { TextButton(onClick = navController::navigateHome, content = MannschaftenScreenSlots.homeButtonText) }
    title(title)
    content()
}

@Composable
fun MannschaftenScreen(navController: NavHostController, showHeader: Boolean, model: MannschaftenViewModel = hiltViewModel()) {
    // teams is null both while loading and after a failure, so result is tested first to tell the
    // two apart.
    val result = model.teams.result
    val teams = result?.getOrNull()
    Page(navController, showHeader, Mannschaften.title) {
        when {
            result == null -> item(content = MannschaftenScreenSlots.teamsLoading)
            teams == null -> item { LoadFailure(model.teams) }
            teams.isEmpty() -> item(content = MannschaftenScreenSlots.noTeamsText)
            else -> items(teams) { team ->
                TextButton(onClick = { navController.navigate(MannschaftDetail.create(team.slug)) }) { Text("${team.name}\n${team.league}") }
            }
        }
        // The schedule button appears in every state, after the list.
        item { Button(onClick = { navController.navigate(Spielplan.route) }, content = MannschaftenScreenSlots.spielplanButtonText) }
    }
}

@Composable
fun MannschaftDetailScreen(slug: String, navController: NavHostController, showHeader: Boolean, model: MannschaftenViewModel = hiltViewModel()) {
    // Recomposition gets the cached Remote for this slug instead of starting a new request.
    val remote = model.team(slug)
    val team = remote.result?.getOrNull()
    // Once loaded, the title reads e.g. Herren I – Bezirksliga; before that it is the destination
    // title.
    Page(navController, showHeader, team?.run { "$name – $league" } ?: MannschaftDetail.title) {
        when {
            remote.result == null -> item(content = MannschaftenScreenSlots.teamLoading)
            // A failure ends the builder with only the retry item. While loading, the builder
            // carries on, and the team == null branches below add placeholders for games and
            // table.
            team == null -> return@Page item { LoadFailure(remote) }
        }
        title("Spiele")
        when {
            team == null -> item(content = MannschaftenScreenSlots.gamesLoading)
            team.games.isEmpty() -> item(content = MannschaftenScreenSlots.noGamesText)
            else -> item { team.games.forEach { Text("${it.date}  ${it.home} – ${it.guest}  ${it.result}") } }
        }
        title("Tabelle")
        when {
            team == null -> item(content = MannschaftenScreenSlots.tableLoading)
            team.table.isEmpty() -> item(content = MannschaftenScreenSlots.noTableText)
            else -> {
                item {
                    Card {
                        MannschaftenScreenSlots.tableHeader()
                        team.table.forEach {
                            // The 55.dp rank, weighted name, 36.dp metrics and 12.dp side padding
                            // mirror the header, so the columns line up.
                            Row(Modifier.padding(12.dp, 4.dp)) {
                                Text("${it.rank}.", Modifier.width(55.dp))
                                Text(it.team, Modifier.weight(1f))
                                it.metrics.forEach { Text("$it", Modifier.width(36.dp), textAlign = TextAlign.End) }
                            }
                        }
                    }
                }
                // The legend is added only when a table exists.
                item(content = MannschaftenScreenSlots.tableLegend)
            }
        }
    }
}
