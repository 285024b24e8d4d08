/* Stand-in for the game's prebuilt native libraries (FMOD, FMOD Studio, AMR codec) and the
 * lobby's libstutils: nothing in Java calls into them, they only have to load. */
