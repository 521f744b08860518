/* Stand-in for the Unity engine's native libraries libmain, libunity and libmypatch, which can't be
   had here: the build makes each of the three from this one empty file, so that the activity's
   System.loadLibrary calls find them. */
