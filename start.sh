#!/bin/sh
# Starts a main class of the program (AnchorMain when none is given) from the class folders that
# the build leaves, with the stand-ins of stubs/: the stand-in sound device on the classpath and
# stubs/lame.exe first on PATH. The program reads and writes in the working directory.
top=$(cd "$(dirname "$0")" && pwd)
PATH="$top/stubs:$PATH" exec java -cp "$top/evletec/target/classes:$top/shared/target/classes:$top/stubs/target/classes:$top/examples/target/classes:$(cat "$top/evletec/target/classpath.txt")" "${@:-AnchorMain}"
