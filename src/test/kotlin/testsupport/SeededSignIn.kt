/*
 * Runs openMainTabs' sign-in for the state the app keeps afterwards, then closeScreens destroys
 * those screens and empties the list of opened ones.
 */
package testsupport

import backend.StudioServer

/**
 * Signs the seeded account in as a user does on a fresh install: on the sign-in screen the launcher opens, then
 * Home's quick picker picks [location] (by default Harbor Downtown, site 5001's location 1); the app stores the
 * studio and the client the account is there. The screens it went through are closed again.
 */
fun StudioServer.logInSeededClient(location: String = "Harbor Downtown") {
    openMainTabs(location)
    closeScreens()
}
