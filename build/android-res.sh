#!/usr/bin/env bash
# Turns the AARs that Maven copied into target/aars/{main,test} into something javac and
# Robolectric can use, then runs aapt over res/ + every AAR's res/.
#   $1 = target dir   $2 = -I platform: /usr/share/android-framework-res/framework-res.apk (API 29)
#   run from the project dir (src/main/AndroidManifest.xml, src/main/res)
set -euo pipefail
T=$1; PLATFORM=$2
if [ ! -f "$PLATFORM" ]; then
  echo "android-res: $PLATFORM not found (apt-get install -y android-framework-res)" >&2; exit 1
fi
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
RES=(); PKGS=()
for scope in main test; do
  out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
  for f in "$T/aars/$scope"/*.aar; do
    [ -e "$f" ] || continue
    d="$T/aar/$(basename "$f" .aar)"
    unzip -qo "$f" -d "$d"
    # AAR classes (+ libs/*.jar) go straight into the output dir, so they are on
    # javac's, kotlinc's and surefire's class path with no extra configuration.
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # an AAR whose R.txt lists symbols has classes that use $pkg.R: generate that R
    if [ -n "$pkg" ] && [ -s "$d/R.txt" ]; then PKGS+=("$pkg"); fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # old aapt does not know the <id name=".."/> shorthand that newer AARs use
      find "$d/res" -name '*.xml' -path '*/values*' -exec \
        sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      RES+=(-S "$d/res")
    fi
  done
done
# R classes that src/main/java already holds are not generated again; the engine stand-in's R comes from res/
KEEP=(com.welinkpaas.gamesdk)
for pkg in "${PKGS[@]}"; do
  [ -f "src/main/java/${pkg//.//}/R.java" ] || KEEP+=("$pkg")
done
PKGS=("${KEEP[@]}")
ASSETS=(); if [ -d src/main/assets ]; then ASSETS=(-A src/main/assets); fi
# aapt2 (Debian's, beside aapt): the committed R classes pin anim to type 0x01, which old aapt refuses
# ("First type is not attr!"). Libraries are linked first, then the app's res/ over them.
mkdir -p "$T/flat"
LINK=()
for r in "${RES[@]}"; do
  [ "$r" = -S ] && continue
  z="$T/flat/$(basename "$(dirname "$r")").zip"
  aapt2 compile --dir "$r" -o "$z"
  LINK+=(-R "$z")
done
aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
aapt2 link --auto-add-overlay --manifest src/main/AndroidManifest.xml -I "$PLATFORM" \
  "${LINK[@]}" -R "$T/flat/app.zip" "${ASSETS[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  --java "$T/generated-sources/r" -o "$T/app.ap_"
echo "android-res: -I $PLATFORM, $(( ${#RES[@]} / 2 )) AAR res dirs, ${#PKGS[@]} extra R packages -> $T/app.ap_"
