#!/usr/bin/env bash
# Builds the plug-in, the host stand-in of stubs/ and the test fragment, and starts them in a real
# Eclipse workbench.
#   ./run.sh test    runs the tests of the fragment under Xvfb; exits with their result
#   ./run.sh start   opens the database explorer window of the host stand-in
set -euo pipefail
cd "$(dirname "$0")"
MODE="${1:-}"
case "$MODE" in test|start) ;; *) echo "usage: $0 test|start" >&2; exit 2 ;; esac
ROOT="$(pwd)"
T="$ROOT/target"

# 1. the plug-in (target/classes) and the test fragment (target/test-classes), and the bundle jars
mvn -q -B test-compile dependency:copy-dependencies -DoutputDirectory="$T/plugins" \
	dependency:build-classpath -Dmdep.outputFile="$T/classpath.txt"

# 2. the host stand-in bundle of stubs/ (target/stubs)
rm -rf "$T/stubs" && mkdir -p "$T/stubs"
javac -nowarn -encoding UTF-8 --release 17 -d "$T/stubs" -cp "$T/classes:$(cat "$T/classpath.txt")" \
	$(find stubs/src -name '*.java')
cp -r stubs/META-INF stubs/plugin.xml "$T/stubs/"

# 3. the bundle folder: Debian's batik bundles and org.w3c.css.sac repacked as a bundle
cp /usr/share/java/batik-css.jar /usr/share/java/batik-util.jar /usr/share/java/batik-gui-util.jar \
	/usr/share/java/batik-i18n.jar "$T/plugins/"
SAC="$T/sac"
rm -rf "$SAC" && mkdir -p "$SAC"
(cd "$SAC" && unzip -q "$T"/plugins/xml-apis-ext-*.jar 'org/*' && printf '%s\n' \
	'Manifest-Version: 1.0' 'Bundle-ManifestVersion: 2' 'Bundle-SymbolicName: org.w3c.css.sac' \
	'Bundle-Version: 1.3.4' 'Export-Package: org.w3c.css.sac;version="1.3.0",org.w3c.css.sac.helpers;version="1.3.0"' \
	> manifest.txt && jar cfm "$T/plugins/org.w3c.css.sac-1.3.4.jar" manifest.txt org)
rm -f "$T"/plugins/xml-apis-ext-*.jar

# 4. configuration/config.ini
BUNDLES=()
for jar in "$T"/plugins/*.jar; do
	name="$(basename "$jar")"
	case "$name" in org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue ;; esac
	unzip -p "$jar" META-INF/MANIFEST.MF 2>/dev/null | grep '^Bundle-SymbolicName' > /dev/null || continue
	case "$name" in
		org.apache.felix.scr-*|org.eclipse.core.runtime-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*)
			BUNDLES+=("reference:file:$jar@2:start") ;;
		*) BUNDLES+=("reference:file:$jar") ;;
	esac
done
BUNDLES+=("reference:file:$T/classes" "reference:file:$T/stubs")
if [ "$MODE" = test ]; then
	BUNDLES+=("reference:file:$T/test-classes")
	APP=com.lanronia.common.datasource.sqlfilter.manager.testapp
	WS="$T/test-workspace" && rm -rf "$WS"
else
	APP=com.lanronia.common.datasource.host.explorer
	WS="$T/workspace"
fi
CONF="$T/configuration"
rm -rf "$CONF" && mkdir -p "$CONF"
{
	echo "osgi.bundles=$(IFS=,; echo "${BUNDLES[*]}")"
	echo "osgi.bundles.defaultStartLevel=4"
	echo "eclipse.application=$APP"
} > "$CONF/config.ini"

# 5. start through the equinox launcher
LAUNCH=(java -Dosgi.framework="file:$(ls "$T"/plugins/org.eclipse.osgi-*.jar)" \
	-jar "$(ls "$T"/plugins/org.eclipse.equinox.launcher-*.jar)" \
	-configuration "$CONF" -data "$WS" -consoleLog -nosplash -clean)
if [ "$MODE" = start ] && [ -n "${DISPLAY:-}" ]; then
	exec "${LAUNCH[@]}"
fi
exec xvfb-run -a "${LAUNCH[@]}"
