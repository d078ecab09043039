# Run by exec-maven-plugin (generate-sources) after maven-dependency-plugin has copied the
# compile-scope AARs to $T/aar and the test-scope ones (Robolectric's androidx.test) to $T/test-aar.
#  - each AAR's classes.jar is expanded into $T/classes ($T/test-classes for test AARs),
#    because Maven never puts an .aar on a classpath;
#  - one aapt run merges src/main/res with every AAR's res/ into $T/app.ap_
#    (resources.arsc + binary AndroidManifest.xml + assets/) and writes R.java for the app
#    package and for the package of each AAR that has resources (has R.txt).
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")"
T=${1:-$PWD/target}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN=$T/generated-sources/r
rm -rf "$GEN" && mkdir -p "$GEN" "$T/classes" "$T/test-classes"

explode() { # explode AAR CLASSES_DIR
  local d=${1%.aar}
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$1")
  if [ -f "$d/classes.jar" ]; then (cd "$2" && jar xf "$d/classes.jar" && rm -rf META-INF); fi
}

res=(-S src/main/res) pkgs=()
for aar in "$T"/aar/*.aar; do
  explode "$aar" "$T/classes"
  d=${aar%.aar}
  if [ -f "$d/R.txt" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$T"/test-aar/*.aar; do explode "$aar" "$T/test-classes"; done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$FRAMEWORK" -J "$GEN" -F "$T/app.ap_" \
  ${pkgs[@]:+--extra-packages "$(IFS=:; echo "${pkgs[*]}")"}
